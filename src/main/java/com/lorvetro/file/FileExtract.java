/*
 * Shared extractor that reads a local file or a URL with Tika's AutoDetectParser and keeps the
 * body text and selected metadata in its own fields. A caller runs one of the extract overloads
 * first and then reads the results through getContent, getMetaDataMap or getMetaDataValue. The
 * String overload probes the path with getFileState to decide between local-file parsing, a remote
 * stream, or an exception. Every caller gets the same instance, so each extraction overwrites
 * contentString. The metadata map is never cleared, so keys from an earlier call stay unless a
 * later call writes them again.
 */
package com.lorvetro.file;

import com.lorvetro.exception.ParserFileException;
import com.lorvetro.util.DateUtil;
import com.lorvetro.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.log4j.Logger;
import org.apache.tika.metadata.Metadata;
import org.apache.tika.parser.AutoDetectParser;
import org.apache.tika.parser.ParseContext;
import org.apache.tika.parser.Parser;
import org.apache.tika.sax.BodyContentHandler;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

public final class FileExtract {

	/**
	 * 文件的元数据类型
	 */
	public enum MetaDataEnum {
		/**
		 * The constant names double as map keys, and Tika metadata is kept only when its
		 * uppercased name equals one of them.
		 */
		RESOURCENAME, AUTHOR, CONTENT_TYPE, LAST_MODIFY_DATE, FILE_PATH, COMMENTS, KEYWORDS, DESCRIPTION, SUBJECT, FILE_LENGTH;
	}

	/**
	 * 记录
	 */
	private Logger logger = Logger.getLogger(FileExtract.class);

	private FileApplication fileApplication = FileApplication.getInstance();

	/**
	 * 存放文件的元数据map
	 */
	private Map<String, String> metaDataMap = new HashMap<String, String>();

	/**
	 * 存放文件的内容
	 */
	private String contentString;

	private static FileExtract extract = new FileExtract();

	private static Set<String> metadataFields = new HashSet<String>();

	/**
	 * 需要提取的元数据字段
	 */
	static {
		// Filled once when the class loads, for example with "AUTHOR" and "RESOURCENAME", and used
		// only by initMetaData as a filter.
		for (final MetaDataEnum metaDataEnum : MetaDataEnum.values()) {
			metadataFields.add(metaDataEnum.name());
		}
	}

	/**
	 * 构造函数
	 */
	private FileExtract() {
	}

	/**
	 * 创建FileExtract实例
	 * 
	 * @return FileExtract
	 */
	public static FileExtract createInstance() {
		return extract;
	}

	/**
	 * 提取上传的文件，参数直接
	 * 
	 * @param file
	 * @param maxLimit指定最大取字数
	 * @param isFilter是否进行过滤特殊字符
	 * @throws IOException
	 * @throws ParserFileException
	 */
	public void extract(final File file, final int maxLimit, final boolean isFilter) throws IOException,
			ParserFileException {
		// This throws the FileNotFoundException for directories as well, because fileIsExist
		// accepts only regular files.
		if (!fileApplication.fileIsExist(file)) {
			throw new FileNotFoundException("<<" + file.getName() + ">>,文件未找到，请确认文件是否存在?");
		}
		Metadata metadata = new Metadata();
		metadata.set(Metadata.RESOURCE_NAME_KEY, file.getName());
		// Length in bytes, stored as a decimal string like every value in the map.
		metaDataMap.put(MetaDataEnum.FILE_LENGTH.name(), file.length() + "");
		Date lastModifyDate = new Date(file.lastModified());
		String lastModifyDateString = DateUtil.getFormatDate(lastModifyDate, "yyyy-MM-dd HH:mm:ss");
		metaDataMap.put(MetaDataEnum.LAST_MODIFY_DATE.name(), lastModifyDateString);
		// Stored as a file URL string such as "file:/data/a.pdf" rather than as a plain path.
		metaDataMap.put(MetaDataEnum.FILE_PATH.name(), file.toURI().toURL().toString());

		InputStream inputStream = new FileInputStream(file);
		// 创建一个自动检测文件类型的解析器
		Parser parser = new AutoDetectParser();
		// maxLimit指定最大提取字符数，-1表示不限制
		ContentHandler contentHandler = new BodyContentHandler(maxLimit);
		// 创建一个上下文对象
		ParseContext parseContext = new ParseContext();
		// 把前面创建的解析器放到上下文对象中
		parseContext.set(Parser.class, parser);
		// When maxLimit is reached, BodyContentHandler stops by throwing a SAXException. The SAX
		// catch keeps the partial text gathered so far. Any other failure is rethrown as
		// ParserFileException with the file name in its message.
		try {
			parser.parse(inputStream, contentHandler, metadata, parseContext);
			contentString = contentHandler.toString();
		} catch (SAXException e) {
			contentString = contentHandler.toString();
			logger.warn("由于文件大于指定长度，解析文件(" + file.getName() + ")出现异常：" + e.getMessage());
		} catch (Exception e) {
			throw new ParserFileException("解析文件(" + file.getName() + ")出现异常：" + e.getMessage());
		} finally {
			// Runs even when parsing fails, so the map still receives whatever metadata Tika had
			// set before the error.
			initMetaData(metadata);
			if (isFilter) {
				contentString = StringUtil.compressString(contentString);
			}
			if (inputStream != null) {
				inputStream.close();
			}
		}
	}

	/**
	 * 提取某一路径下的文件，参数是一个路径字符串，如果是网络上的文件需要提供http://
	 * 
	 * @param filePath文件路径
	 * @param maxLimit指定最大取字数
	 * @param isFilter是否进行过滤特殊字符
	 * @throws IOException
	 * @throws ParserFileException
	 */
	public void extract(final String filePath, final int maxLimit, final boolean isFilter) throws IOException,
			ParserFileException {
		// getFileState opens the path once just to classify it, and a state-200 path is then
		// opened a second time for parsing.
		int state = getFileState(filePath);
		String fileName = filePath.substring(filePath.lastIndexOf(File.separator, filePath.length()) + 1).trim();
		// 403 here only means the string is not a valid URL, such as "/data/a.pdf", and it is then
		// parsed as a local file.
		if (state == 403) {// 文件为本地文件
			extract(new File(filePath), maxLimit, isFilter);
		} else if (state == 500) {
			throw new ConnectException(filePath + ":流文件未打开，请检查文件服务器是否开启？");
		} else if (state == 404) {
			throw new FileNotFoundException(filePath + "文件未找到，请确认文件是否存在？");
		} else if (state == -1) {
			throw new RuntimeException(filePath + "文件读取出错！");
		} else if (state == 200) {// 服务器文件正常
			URL url;
			URLConnection connection;
			InputStream inputStream = null;
			Metadata metadata = null;
			ContentHandler contentHandler = null;
			try {
				url = new URL(filePath);
				connection = url.openConnection();
				// URLConnection reports 0 for an unknown modification time and -1 for an unknown
				// length, so these become the epoch date and "-1".
				Date lastModifyDate = new Date(connection.getLastModified());
				String lastModifyDateString = DateUtil.getFormatDate(lastModifyDate, "yyyy-MM-dd HH:mm:ss");
				metaDataMap.put(MetaDataEnum.LAST_MODIFY_DATE.name(), lastModifyDateString);
				metaDataMap.put(MetaDataEnum.FILE_LENGTH.name(), connection.getContentLength() + "");
				metaDataMap.put(MetaDataEnum.FILE_PATH.name(), filePath);
				inputStream = connection.getInputStream();
				metadata = new Metadata();
				metadata.set(Metadata.RESOURCE_NAME_KEY, fileName);
				// 创建一个自动检测文件类型的解析器
				Parser parser = new AutoDetectParser();
				// maxLimit指定最大提取字符数，-1表示不限制
				contentHandler = new BodyContentHandler(maxLimit);
				// 创建一个上下文对象
				ParseContext parseContext = new ParseContext();
				// 把前面创建的解析器放到上下文对象中
				parseContext.set(Parser.class, parser);
				parser.parse(inputStream, contentHandler, metadata, parseContext);
				contentString = contentHandler.toString();
			} catch (ConnectException e) {
				logger.error("【文件服务器未连接，错误具体信息】" + e.getMessage());
				throw e;
			} catch (SAXException e) {
				contentString = contentHandler.toString();
				logger.warn("由于文件大于指定长度，解析文件(" + filePath + ")出现异常：" + e.getMessage());
			} catch (Exception e) {
				logger.error("【文件" + filePath + "错误具体信息】" + e.getMessage());
				throw new ParserFileException("解析文件(" + filePath + ")出现异常：" + e.getMessage());
			} finally {
				// metadata stays null when the failure happens before it is created, and in that
				// case the map gets no Tika fields.
				if (metadata != null) {
					initMetaData(metadata);
				}
				if (isFilter) {
					contentString = StringUtil.compressString(contentString);
				}
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 获取文件状态
	 * 
	 * @param filePath
	 * @return
	 */
	private int getFileState(String filePath) {
		// 200 means the stream opened, 403 a malformed URL, 404 a file the server lacks, 500 a
		// refused connection and -1 any other failure. The specific catches must stay above catch
		// (Exception).
		int status = 0;
		URL url = null;
		InputStream inputStream = null;
		try {
			url = new URL(filePath);
			URLConnection connection = url.openConnection();
			// Opening the input stream is what actually makes the connection and raises the errors
			// mapped below. The stream is closed in finally without being read.
			inputStream = connection.getInputStream();
			status = 200;
		} catch (MalformedURLException e) {
			status = 403;
		} catch (FileNotFoundException e) {
			status = 404;
		} catch (ConnectException e) {
			status = 500;
		} catch (Exception e) {
			e.printStackTrace();
			status = -1;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return status;
	}

	/**
	 * 获取文件状态
	 * 
	 * @param filePath
	 * @return
	 */
	@Deprecated
	@SuppressWarnings("unused")
	private int getFileStateOld(final String filePath) {
		// Returns the real HTTP status code from the response. An invalid URI surfaces as
		// IllegalArgumentException and maps to 403.
		int status = 0;
		HttpGet request = null;
		HttpEntity entity = null;
		HttpClient httpClient;
		try {
			httpClient = new DefaultHttpClient();
			request = new HttpGet(filePath);
			HttpResponse response;
			response = httpClient.execute(request);
			entity = response.getEntity();
			status = response.getStatusLine().getStatusCode();
		} catch (IllegalArgumentException e) {
			status = 403;
		} catch (ConnectException e) {
			status = 500;
		} catch (Exception e) {
			status = -1;
		} finally {
			// Consuming the entity, or aborting the request when no response arrived, releases the
			// client's connection.
			try {
				if (entity != null) {
					entity.consumeContent();
				} else if (request != null) {
					request.abort();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return status;
	}

	/**
	 * 不进行字符过滤,无论多大都获取的提取方法
	 * 
	 * @param file上传的文件
	 * @throws IOException
	 * @throws ParserFileException
	 */
	public void extract(final File file) throws IOException, ParserFileException {
		// -1 lifts the character limit, and false keeps the text unfiltered.
		extract(file, -1, false);
	}

	/**
	 * 提取某一路径下的文件，不进取字符过滤 <br>
	 * 不进行字符过滤,无论多大都获取的提取方法
	 * 
	 * @param filePath文件路径
	 * @throws IOException
	 * @throws ParserFileException
	 */
	public void extract(final String filePath) throws IOException, ParserFileException {
		extract(filePath, -1, false);
	}

	/**
	 * 获取上传文件的元数据信息
	 * 
	 * @param metadata
	 */
	private void initMetaData(final Metadata metadata) {
		// Tika's "resourceName" uppercases to "RESOURCENAME" and is kept. "Content-Type"
		// uppercases to "CONTENT-TYPE", which matches no constant, and that is why CONTENT_TYPE is
		// stored separately below.
		for (final String name : metadata.names()) {
			final String value = metadata.get(name);
			if (metadataFields.contains(name.toUpperCase())) {
				metaDataMap.put(name.toUpperCase(), value);
			}
		}
		metaDataMap.put(MetaDataEnum.CONTENT_TYPE.name(), metadata.get(Metadata.CONTENT_TYPE));
	}

	/**
	 * 获取文件的内容
	 * 
	 * @return
	 */
	public String getContent() {
		return this.contentString;
	}

	/**
	 * 获取文件的元数据集合
	 * 
	 * @return文件的元数据集合
	 */
	public Map<String, String> getMetaDataMap() {
		// Returns the shared map itself, so later extractions change what callers already hold.
		return metaDataMap;
	}

	/**
	 * 获取文件元数据中的指定指
	 * 
	 * @param metaDataKey
	 * @return
	 */
	public String getMetaDataValue(final MetaDataEnum metaDataKey) {
		// Returns null when the last extractions never stored this key.
		return metaDataMap.get(metaDataKey.name());
	}
}
