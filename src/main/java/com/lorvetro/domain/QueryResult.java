/*
 * Carries one page of search hits: the total match count, which can be larger than the page, and
 * the Lucene documents on that page, set and read through plain accessors.
 */
package com.lorvetro.domain;

import java.util.List;

import org.apache.lucene.document.Document;

/**
 * 检索结果封装类: 结果总数与当前页的文档
 */
public class QueryResult {

	/**
	 * 结果总数
	 */
	private int resultCount;

	/**
	 * 当前页的文档
	 */
	private List<Document> resultList;

	public int getResultCount() {
		return resultCount;
	}

	public void setResultCount(int resultCount) {
		this.resultCount = resultCount;
	}

	public List<Document> getResultList() {
		return resultList;
	}

	public void setResultList(List<Document> resultList) {
		this.resultList = resultList;
	}
}
