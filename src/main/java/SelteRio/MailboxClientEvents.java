/*
 * Callbacks a MailboxClient raises for connection state, transfer start, progress and end,
 * headers, mailbox listings and ACLs, message summaries and parts, errors and secure-connection
 * status.
 */
package SelteRio;

/**
 * Events a MailboxClient raises for its wrapper.
 */
public interface MailboxClientEvents
{
	void onConnectionStatus(String event, int statusCode, String description);
	void onEndTransfer(int direction);
	void onHeader(String field, String value);
	/**
	 * The accept flag comes as a boolean array, so a handler can set its element and the caller
	 * can read the answer back; onServerCertificate does the same.
	 */
	void onConfirmation(String message, boolean[] accept);
	void onMailboxAcl(String mailbox, String user, String rights);
	void onMailboxList(String mailbox, String separator, String flags);
	void onMessageInfo(String messageId, String subject, String date, String from, String flags, long size);
	void onMessagePart(String partId, long size, String contentType, String fileName, String contentEncoding, String parameters, String multipartMode, String contentId, String contentDisposition);
	void onError(int errorCode, String description);
	void onServerCertificate(byte[] certEncoded, String certSubject, String certIssuer, String status, boolean[] accept);
	void onSecureStatus(String message);
	void onStartTransfer(int direction);
	void onTransfer(int direction, long bytesTransferred, int percentDone, String text);
}
