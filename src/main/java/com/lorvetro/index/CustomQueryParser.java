/*
 * Parses queries over several default fields, and turns range clauses on modifyDate and fileLength
 * into long numeric ranges so they match the numeric fields those documents carry.
 */
package com.lorvetro.index;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.queryParser.MultiFieldQueryParser;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.search.NumericRangeQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.util.Version;

/**
 * 查询解析器: modifyDate 与 fileLength 的范围查询转为 long 型数值范围查询
 */
public class CustomQueryParser extends MultiFieldQueryParser {

	public CustomQueryParser(Version matchVersion, String[] fields, Analyzer analyzer) {
		super(matchVersion, fields, analyzer);
	}

	@Override
	protected Query getRangeQuery(String field, String part1, String part2, boolean inclusive)
			throws ParseException {
		if ("modifyDate".equals(field) || "fileLength".equals(field)) {
			// For "fileLength:[10 TO 17]" this builds a long range from 10 to 17 with both ends
			// inclusive. Non-numeric bounds make Long.valueOf throw NumberFormatException rather
			// than ParseException.
			return NumericRangeQuery.newLongRange(field, Long.valueOf(part1), Long.valueOf(part2),
					inclusive, inclusive);
		}
		return super.getRangeQuery(field, part1, part2, inclusive);
	}
}
