/*
 * Posts text parameters and one file as multipart/form-data over a raw socket. The text parts and
 * the file part header are built as UTF-8 bytes first, so Content-Length can be computed before
 * anything is sent. Then the request header, those parts, the streamed file bytes and the closing
 * boundary are written in that order. Only the status line of the reply is read, and the result is
 * true exactly when its code is 200.
 */
package com.common.webinfo.sokethttp;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.util.Map;

/**
 * 通过Socket以multipart/form-data方式上传文件
 */
public class SocketHttpRequester {

	/**
	 * 上传文件及参数
	 * 
	 * @param path
	 *            上传地址
	 * @param params
	 *            文本参数
	 * @param file
	 *            上传的文件
	 * @return 服务器返回200时为true
	 */
	public static boolean post(String path, Map<String, String> params,
			FormFile file) throws Exception {
		final String BOUNDARY = "---------------------------7da2137580612";
		final String ENDLINE = "--" + BOUNDARY + "--\r\n";

		StringBuilder text = new StringBuilder();
		// Each parameter becomes its own part: a boundary line, a Content-Disposition header
		// naming the field, a blank line, then the value followed by CRLF.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			text.append("--").append(BOUNDARY).append("\r\n");
			text.append("Content-Disposition: form-data; name=\"")
					.append(entry.getKey()).append("\"\r\n\r\n");
			text.append(entry.getValue()).append("\r\n");
		}
		byte[] textData = text.toString().getBytes("UTF-8");

		String fileHead = "--" + BOUNDARY + "\r\n"
				+ "Content-Disposition: form-data; name=\""
				+ file.getParameterName() + "\"; filename=\""
				+ file.getFilname() + "\"\r\n" + "Content-Type: "
				+ file.getContentType() + "\r\n\r\n";
		byte[] fileHeadData = fileHead.getBytes("UTF-8");
		// The extra 2 counts the CRLF written after the file bytes. ENDLINE is pure ASCII, so its
		// character length equals its byte length.
		long length = textData.length + fileHeadData.length
				+ file.getFile().length() + 2 + ENDLINE.length();

		URL url = new URL(path);
		// A URL without an explicit port reports -1, so port 80 is used. getFile keeps any query
		// string, and an empty path becomes /.
		int port = url.getPort() == -1 ? 80 : url.getPort();
		String target = url.getFile().equals("") ? "/" : url.getFile();
		Socket socket = new Socket(InetAddress.getByName(url.getHost()), port);
		try {
			OutputStream out = socket.getOutputStream();
			// Connection: close lets the server end the connection after its reply.
			String head = "POST " + target + " HTTP/1.1\r\n"
					+ "Host: " + url.getHost() + ":" + port + "\r\n"
					+ "Content-Type: multipart/form-data; boundary=" + BOUNDARY + "\r\n"
					+ "Content-Length: " + length + "\r\n"
					+ "Connection: close\r\n\r\n";
			out.write(head.getBytes("UTF-8"));
			out.write(textData);
			out.write(fileHeadData);
			InputStream in = new FileInputStream(file.getFile());
			try {
				byte[] buffer = new byte[1024];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				// The file stream is closed in finally even when writing to the socket fails
				// midway.
				in.close();
			}
			// This CRLF ends the file part before the closing boundary and is the 2 counted in the
			// length.
			out.write("\r\n".getBytes("UTF-8"));
			out.write(ENDLINE.getBytes("UTF-8"));
			out.flush();

			// 状态行，如 HTTP/1.1 200 OK
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					socket.getInputStream(), "UTF-8"));
			String status = reader.readLine();
			// "HTTP/1.1 200 OK" splits into three tokens, and the second is compared with 200. A
			// null line, when the server closed without replying, gives false, and so does a line
			// with no space.
			return status != null && status.split(" ").length > 1
					&& status.split(" ")[1].equals("200");
		} finally {
			socket.close();
		}
	}
}
