/*
 * Turns one file on disk into a Lucene Document. A shared extractor first reads the file's text
 * and metadata, then six of those values are copied into fields that are stored, indexed or both.
 * The extractor is static and keeps state, so extract must run before its getters are read, and
 * calls on several threads share the same instance.
 */
package com.lorvetro.index;

import com.lorvetro.exception.ParserFileException;
import com.lorvetro.file.FileExtract;
import com.lorvetro.util.DateUtil;

import java.io.IOException;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.NumericField;

/**
 * 文档转换
 * 
 */
public final class FileParser {

	private static FileExtract fileExtract = FileExtract.createInstance();
	/**
	 * Read once when the class loads, with -1 when max_limit is not configured, and passed
	 * unchanged to every extract call.
	 */
	private static final int maxLimit = Configurations.getIntProperty(
            "max_limit", -1);

	/**
	 * 根据File创建Document对象
	 * 
	 * @param filePath 文件路径
	 */
	public static Document file2Doucment(String filePath) throws IOException, ParserFileException {
		fileExtract.extract(filePath,
	            maxLimit, false);
		// 创建Field对象，并放入doc对象中
		Field fileNameField = new Field("fileName",
				fileExtract.getMetaDataValue(FileExtract.MetaDataEnum.RESOURCENAME),
				Field.Store.YES, Field.Index.ANALYZED);
		// Not analyzed and without norms, so the whole path is one exact term that a Term on
		// filePath can match for update or delete.
		Field filePathField = new Field("filePath", fileExtract.getMetaDataValue(FileExtract.MetaDataEnum.FILE_PATH),
				Field.Store.YES, Field.Index.NOT_ANALYZED_NO_NORMS, Field.TermVector.NO);
		// The stored date text must follow the yyyy-MM-dd HH:mm:ss pattern to become a long
		// timestamp for the numeric field.
		long time = DateUtil.convertStringToTimestamp(fileExtract.getMetaDataValue(FileExtract.MetaDataEnum.LAST_MODIFY_DATE), "yyyy-MM-dd HH:mm:ss");
		NumericField modifyDateField = new NumericField("modifyDate",
				Field.Store.YES, true).setLongValue(time);
		// The length text is trimmed first, and a value that is not a whole number makes
		// Long.valueOf throw NumberFormatException out of this method.
		long fileLengh = Long.valueOf(fileExtract.getMetaDataValue(FileExtract.MetaDataEnum.FILE_LENGTH).trim());
		NumericField fileLengthField = new NumericField("fileLength",
				Field.Store.YES, true).setLongValue(fileLengh);
		// Stored for display only; Index.NO keeps it out of search.
		Field contentTypeField = new Field("contentType", fileExtract.getMetaDataValue(FileExtract.MetaDataEnum.CONTENT_TYPE),
				Field.Store.YES, Field.Index.NO, Field.TermVector.NO);
		Field contentField = new Field("content", fileExtract.getContent(),
				Field.Store.YES, Field.Index.ANALYZED,
				Field.TermVector.WITH_POSITIONS_OFFSETS);
		// 将field对象加入doc
		Document document = new Document();
		document.add(fileNameField);
		document.add(filePathField);
		document.add(modifyDateField);
		document.add(fileLengthField);
		document.add(contentTypeField);
		document.add(contentField);
		return document;
	}

}
