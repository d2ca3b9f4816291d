/*
 * Bundles what one multipart file part needs: the file name sent to the server, the local File
 * whose bytes are streamed, the form field name and the content type.
 */
package com.common.webinfo.sokethttp;

import java.io.File;

/**
 * 上传的文件：文件名、文件、表单字段名和内容类型
 */
public class FormFile {
	private String filname;
	private File file;
	private String parameterName;
	private String contentType = "application/octet-stream";

	public FormFile(String filname, File file, String parameterName,
			String contentType) {
		this.filname = filname;
		this.file = file;
		this.parameterName = parameterName;
		// A null content type keeps the application/octet-stream default, so null is never written
		// into the part header.
		if (contentType != null) {
			this.contentType = contentType;
		}
	}

	public String getFilname() {
		return filname;
	}

	public File getFile() {
		return file;
	}

	public String getParameterName() {
		return parameterName;
	}

	public String getContentType() {
		return contentType;
	}
}
