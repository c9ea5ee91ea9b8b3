/*
 * Turns file and directory callbacks into listener.addEntry calls, with paths made relative to the
 * connection's base URL. setConnection must be called before onFileEvent or onDirectoryEntry runs
 * with a listener set, because both read connection.getBaseUrl(). isActive reports true only while
 * that connection is set and not disconnected. Both callbacks skip the base location itself and
 * treat a trailing "/" as a folder marker, which they strip. They then cut the base URL prefix
 * from the path.
 */
package SelteRio;

abstract class FileEventAdapter<B extends TransferSettings, O extends TransferOptions,
                                  P extends TransferProperties> extends DirectoryListingHandler {
    private RemoteFileClient<B,O,P> connection;
    
    public FileEventAdapter(ResourceService resourceService) {
        super(resourceService);
    }

    public void setConnection(RemoteFileClient<B,O,P> iface) {
        connection = iface;
    }

    @Override
    protected boolean isActive() {
        return connection != null && !connection.isDisconnected();
    }

    public void onItem(String root, String path,
                        String searchPattern, String options) {
        if (listener != null) {
            // Each item is reported as a folder with size 0 and empty text fields, without any
            // base URL handling.
            listener.addEntry(path, true, 0L, "", "");
        }
    }

    public void onSkip(String root, String path) {
    }

    public void onFileEvent(String eventType, String path, String created, long size,
                             String owner, String group, String permissions,
                             String lastModified, String lastAccessed,
                             boolean readAccess, boolean writeAccess) {
        if (listener != null) {
            TextBuffer baseUrl = new TextBuffer();
            baseUrl.setText(connection.getBaseUrl());
            if(baseUrl.equalsText(path)){
                // the base location itself is not listed
                return;
            }
            // Example with base "/home/": "/home/" was skipped above. "/home/docs/" becomes folder
            // "/home/docs" and then "docs". "/home/a.txt" becomes file "a.txt".
            boolean isFolder = path.endsWith("/");
            if (isFolder) {
                path = path.substring(0, path.length() - 1);
            }
            int hostPartUrlLen = baseUrl.length();
            // An empty base URL leaves the path as it is.
            if (hostPartUrlLen > 0 && path.startsWith(baseUrl.getText())) {
                path = path.substring(hostPartUrlLen);
            }
            listener.addEntry(path, isFolder, size, created, "");
        }
    }

    public void onEvent(int id, String eventType, String path, long size,
            String created, String lastModified, String lastAccessed) {
    }

    public void onDirectoryEntry(String path, String created) {
        if (listener != null) {
            TextBuffer baseUrl = new TextBuffer();
            baseUrl.setText(connection.getBaseUrl());
            if(baseUrl.equalsText(path)){
                // the base location itself is not listed
                return;
            }
            boolean isFolder = path.endsWith("/");
            if (isFolder) {
                path = path.substring(0, path.length() - 1);
            }
            int hostPartUrlLen = baseUrl.length();
            if (hostPartUrlLen > 0 && path.startsWith(baseUrl.getText())) {
                path = path.substring(hostPartUrlLen);
            }
            // Directory entries carry no size or timestamps here, so 0 and empty strings are
            // passed.
            listener.addEntry(path, isFolder, 0L, "", "");
        }
    }

}
