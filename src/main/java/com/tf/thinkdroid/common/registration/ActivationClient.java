/*
 * Sends a SOAP activation request that describes the device to a licence server, and turns the
 * HTTP answer into an error code. activate builds the XML envelope, and postRequest posts it.
 * postRequest then scans the reply for retval, serial and errcd tags, or maps the HTTP status when
 * the request fails. activate throws the outcome as the exception message, so callers read the
 * code from that message.
 */
package com.tf.thinkdroid.common.registration;

import com.tf.base.BuildConst;
import com.tf.base.DebugLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;


/**
 * This is a class for activating TFOM license. The client side.
 * <p>
 * Stand-in: this build carries no licence codec (the request check value and the reply decoder
 * are not part of it), so activation always refuses. The request still goes to the configured
 * server ("thinkdroid.activation.url", this machine by default) so that its answer or failure
 * picks the message shown, but even a "success" answer is refused (error "-9").
 */
public final class ActivationClient {

	/**
	 * Activate TFOM license
	 * 
	 * @param manufacturer
	 *            first part of the model, joined to the model name with "_"
	 * @param modelName
	 *            second part of the model
	 * @param boardModel
	 *            the board model
	 * @param prodVer
	 *            the product version
	 * @param hwIdName
	 *            the hardware id type
	 * @param hwIdValue
	 *            the hardware id value
	 * @return never returns normally in this build
	 * @throws Exception
	 *             always, with the error code (-10 network, -7/-8 server, -9 invalid or undecodable answer)
	 */
	public static String activate(String manufacturer, String modelName,
			String boardModel, String prodVer, String hwIdName, String hwIdValue)
			throws Exception {

		// A null vendor constant falls back to "AND"; any other value is sent as it is.
		String vendor = BuildConst.VOLUME_LICENSE_VENDOR == null ? "AND"
				: BuildConst.VOLUME_LICENSE_VENDOR;
		// For example, manufacturer Acme and model X1 give the Model Acme_X1.
		String model = manufacturer + "_" + modelName;
		// No licence codec in this build: the check value stays empty.
		String check = "";

		// The capacity of 3072 only presizes the buffer, which grows if the values are long. The
		// register, product and package types and the board vendor are fixed text.
		String request = new StringBuffer(3072)
				.append("<soapenv:Envelope\n")
				.append("       xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\n")
				.append("       xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"\n")
				.append("       xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"\n")
				.append("       xmlns:q0=\"http://license.example/LicenseManager/services/tfActivation/\">\n")
				.append("       <soapenv:Body>\n")
				.append("             <q0:ActivationTFOM>\n")
				.append("                    <Vendor>" + vendor + "</Vendor>\n")
				.append("                    <RegisterType>"
						+ "F" + "</RegisterType>\n")
				.append("                    <ProductType>"
						+ "B" + "</ProductType>\n")
				.append("                    <PackageType>"
						+ "TF" + "</PackageType>\n")
				.append("                    <Version>" + prodVer + "</Version>\n")
				.append("                    <SerialKey>" + "" + "</SerialKey>\n")
				.append("                    <Model>"
						+ model + "</Model>\n")
				.append("                    <HwidType>" + hwIdName
						+ "</HwidType>\n")
				.append("                    <Hwid>" + hwIdValue + "</Hwid>\n")
				.append("                    <BoardVendor>"
						+ "generic" + "</BoardVendor>\n")
				.append("                    <BoardModel>"
						+ boardModel + "</BoardModel>\n")
				.append("                    <Check>" + check + "</Check>\n")
				.append("             </q0:ActivationTFOM>\n")
				.append("       </soapenv:Body>\n").append("</soapenv:Envelope>\n")
				.toString();

		// postRequest assigns result on every path that returns, so result is never null here. A
		// runtime exception during connection setup propagates out of activate instead.
		ActivationResult result = postRequest(request);
		// Always refused: a failure keeps the server's (or the network's) error code; a success
		// answer cannot be decoded here and is refused as an invalid answer.
		throw new Exception(result.success ? "-9" : result.message);
	}

	/** The licence server's address: the "thinkdroid.activation.url" setting, this machine by default. */
	static String getServerUrl() {
		// Read on each call, so setting the property before activate sends the request to another
		// address.
		return System.getProperty("thinkdroid.activation.url", "http://localhost:8080/LicenseManager/services/tfActivation");
	}

	/**
	 * Reports success with the serial text only when retval is exactly success and a serial
	 * element is present. Every other outcome carries an error code string.
	 */
	private static ActivationResult postRequest(String message) {
		ActivationResult result = null;
		String url = getServerUrl();

		HttpURLConnection urlConn = null;
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			urlConn = (HttpURLConnection) new URL(url).openConnection();
			urlConn.setRequestMethod("POST");
			urlConn.addRequestProperty("SOAPAction", "");
			urlConn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			urlConn.setDoInput(true);
			urlConn.setDoOutput(true);
			urlConn.setConnectTimeout(20000); // 20sec
			urlConn.setReadTimeout(20000); // 20sec
			{
				outputStream = urlConn.getOutputStream();
				// The XML is sent as UTF-8, matching the charset named in Content-Type.
				byte[] postBuffer = message.getBytes("UTF-8");
				outputStream.write(postBuffer);
				outputStream.flush();
			}

			// response
			inputStream = urlConn.getInputStream();
			// just read the stream...
			StringBuffer sb = new StringBuffer(2048);
			// Each byte becomes one char, so non-ASCII bytes are not decoded as UTF-8; the tag
			// searches use only ASCII and are unaffected.
			int b;
			while ((b = inputStream.read()) != -1) {
				sb.append((char) b);
			}
			message = sb.toString();

			// parse response
			int pos1 = message.indexOf("<retval>");
			int pos2 = message.indexOf("</retval>");
			if (pos1 >= 0 && pos2 >= 0) {
				// The offsets skip the opening tag: 8 is the length of <retval> and of <serial>,
				// and 7 is the length of <errcd>. For <retval>success</retval> at 0, the substring
				// 8..15 is success. Only the first occurrence of each tag is used.
				String retval = message.substring(pos1 + 8, pos2);
				if (retval.equals("success")) {
					pos1 = message
							.indexOf("<serial>");
					pos2 = message.indexOf("</serial>");
					if (pos1 >= 0 && pos2 >= 0) {
						String serial = message.substring(pos1 + 8, pos2);
						result = new ActivationResult(true, serial);
					} else {
						result = new ActivationResult(false, "-9");
					}
				} else {
					pos1 = message.indexOf("<errcd>");
					pos2 = message.indexOf("</errcd>");
					if (pos1 >= 0 && pos2 >= 0) {
						String errcd = message.substring(pos1 + 7, pos2);
						result = new ActivationResult(false, errcd);
					} else {
						result = new ActivationResult(false, "-9");
					}
				}
			} else {
				result = new ActivationResult(false, "-9");
			}

		} catch (IOException ex) {
			// HttpURLConnection throws IOException from getInputStream on an HTTP error status, so
			// the status is read here: 401 gives -7, and 500 or any other status gives -8.
			if (urlConn != null) {
				int code;
				try {
					code = urlConn.getResponseCode();
					if (code == 500) {
						result = new ActivationResult(false, "-8");
					} else if (code == 401) {
						result = new ActivationResult(false, "-7");
					} else {
						result = new ActivationResult(false, "-8");
					}
				} catch (IOException e) {
					e.printStackTrace();
					// If even the status cannot be read, no answer arrived, so this counts as a
					// network failure.
					result = new ActivationResult(false, "-10");
				}
			} else {
				// urlConn is null only when the URL or the connection could not be created.
				result = new ActivationResult(false, "-10");
			}
		} finally {
			// Failures on close are only printed, and the connection itself is not disconnected
			// here.
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		}
		return result;
	}

}
