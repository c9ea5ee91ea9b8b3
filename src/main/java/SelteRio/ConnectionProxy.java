/*
 * Wraps a StorageConnection behind a public facade. The constructors create the connection,
 * passing this proxy as its event sink, and load default property values while the connection's
 * initializing flag is raised. Setters forward values to the connection itself, to its
 * getFirewall() object or to its getProxy() object, and rethrow a checked ComponentException as an
 * unchecked ComponentRuntimeException. The name setters map case-insensitive names to integer
 * codes before forwarding. Events raised by the connection come back through the fire methods,
 * which relay each one to the optional listener and drop it when no listener is set.
 */
package SelteRio;

public class ConnectionProxy implements StorageConnectionEvents
{
    /**
     * Creates a connection without an event listener.
     */
    public ConnectionProxy()
    {
        // Delegates down the constructor chain, ending in the two-argument constructor with both
        // listener and parent null.
        this(null);
    }

    /**
     * Creates a connection that reports its events to the given listener.
     */
    public ConnectionProxy(StorageConnectionListener eventListener)
    {
        // A null parent here makes the two-argument constructor pass the proxy itself as parent.
        this(eventListener, null);
    }

    /**
     * Created once by the two-argument constructor; every setter, getter and config lookup in this
     * class goes through it.
     */
    private StorageConnection connection = null;
    /**
     * Optional; when it is null, every fire method returns without doing anything, so events are
     * dropped.
     */
    private StorageConnectionListener listener = null;

    /**
     * When parent is null the proxy itself is passed as the parent, so the connection never
     * receives a null owner.
     */
    public ConnectionProxy(StorageConnectionListener listener, Object parent)
    {
        // The null field initializers run before this body, because only this constructor reaches
        // the implicit super call, so this assignment is not overwritten afterwards.
        this.listener = listener;

        // Instantiate the connection strategy.
        try
        {
            // The proxy is passed first so the connection can report back through the
            // StorageConnectionEvents methods below; the parent falls back to this proxy when none
            // is given.
            this.connection = new StorageConnection(this, parent == null ? this : parent);

            // Initialize property default values.
            this.connection.initializing = true;
            // Defaults are applied in this order; if one setter throws, the catch swallows it and
            // every later default in the list is not applied.
            this.connection.setDebugMode(false);
            this.connection.setAccessKey("");
            this.connection.setRetryCount(0);
            this.connection.setUserName("");
            this.connection.setStartByte(0);
            this.connection.setBlockSize(0);
            this.connection.setSecretKey("");
            this.connection.setSecure(false);
            // The region defaults to us-east-1, the connect timeout to 0 and the read timeout to
            // 60.
            this.connection.setRegion("us-east-1");
            this.connection.setLocalFile("");
            this.connection.setConnectTimeout(0);
            this.connection.setReadTimeout(60);
        } catch (ComponentException e)
        {
            // Ignored while applying defaults.
        }
        // Placed outside the try so the flag is cleared even when a default failed and its
        // exception was swallowed.
        this.connection.initializing = false;

    }

    /**
     * Forwards to the connection and rethrows a checked ComponentException wrapped in
     * ComponentRuntimeException, the pattern each setter in this class follows, so callers need no
     * throws clause.
     */
    public void setUserName(String value)
    {
        try
        {
            connection.setUserName(value);
        } catch (ComponentException e)
        {
            throw new ComponentRuntimeException(e);
        }
    }

    /**
     * The type code goes to the connection's firewall object, not to the object returned by
     * getProxy().
     */
    public void setProxyType(int value)
    {
        try
        {
            connection.getFirewall().setType(value);
        } catch (ComponentException e)
        {
            throw new ComponentRuntimeException(e);
        }
    }

    public void setProxyTypeName(String value)
    {
        try
        {
            // A null name is rejected first, because the comparisons below call equalsIgnoreCase
            // on the value itself.
            if (value == null) {throw new ComponentException("The Enum string value can't be null.");}
            // Matching ignores case: for example "socks5" and "SOCKS5" both give code 3.
            if (value.equalsIgnoreCase("NONE"))
            {
                setProxyType(0);
            }
            else if (value.equalsIgnoreCase("TUNNEL"))
            {
                setProxyType(1);
            }
            else if (value.equalsIgnoreCase("SOCKS4"))
            {
                setProxyType(2);
            }
            else if (value.equalsIgnoreCase("SOCKS5"))
            {
                setProxyType(3);
            }
            else if (value.equalsIgnoreCase("SOCKS4A"))
            {
                // SOCKS4A maps to 10, so the codes are not contiguous; setProxyType receives the
                // code as is.
                setProxyType(10);
            }
            else
            {
                // Unknown names throw here and are wrapped by the catch below, so callers only
                // ever see the unchecked exception.
                throw new ComponentException("The Enum string value '" + value + "' is invalid.");
            }
        } catch (ComponentException e)
        {
            throw new ComponentRuntimeException(e);
        }
    }

    /**
     * Server, password, port and user all go to the same firewall object as the proxy type.
     */
    public void setProxyServer(String value)
    {
        try
        {
            connection.getFirewall().setServer(value);
        } catch (ComponentException e)
        {
            throw new ComponentRuntimeException(e);
        }
    }

    public void setProxyPassword(String value)
    {
        try
        {
            connection.getFirewall().setPassword(value);
        } catch (ComponentException e)
        {
            throw new ComponentRuntimeException(e);
        }
    }

    public void setProxyPort(int value)
    {
        try
        {
            connection.getFirewall().setPort(value);
        } catch (ComponentException e)
        {
            throw new ComponentRuntimeException(e);
        }
    }

    public void setProxyUser(String value)
    {
        try
        {
            connection.getFirewall().setUser(value);
        } catch (ComponentException e)
        {
            throw new ComponentRuntimeException(e);
        }
    }

    public byte[] getBody()
    {
        // Returns whatever array the connection hands back; unlike setBody, this method adds no
        // copy of its own.
        return connection.getBody();
    }

    public void setBody(byte[] value)
    {
        try
        {
            // The clone means later changes the caller makes to its own array do not reach the
            // connection; null passes through as null.
            connection.setBody(value != null ? value.clone() : null);
        } catch (ComponentException e)
        {
            throw new ComponentRuntimeException(e);
        }
    }

    public void setSecure(boolean value)
    {
        try
        {
            connection.setSecure(value);
        } catch (ComponentException e)
        {
            throw new ComponentRuntimeException(e);
        }
    }

    /**
     * The auth scheme and the settings after it go to the object from getProxy(), not to the
     * firewall.
     */
    public void setAuthScheme(int value)
    {
        try
        {
            connection.getProxy().setAuthScheme(value);
        } catch (ComponentException e)
        {
            throw new ComponentRuntimeException(e);
        }
    }

    public void setAuthSchemeName(String value)
    {
        try
        {
            if (value == null) {throw new ComponentException("The Enum string value can't be null.");}
            // Case-insensitive mapping: BASIC 0, DIGEST 1, PROPRIETARY 2, NONE 3, NTLM 4,
            // NEGOTIATE 5; for example "ntlm" gives 4.
            if (value.equalsIgnoreCase("BASIC"))
            {
                setAuthScheme(0);
            }
            else if (value.equalsIgnoreCase("DIGEST"))
            {
                setAuthScheme(1);
            }
            else if (value.equalsIgnoreCase("PROPRIETARY"))
            {
                setAuthScheme(2);
            }
            else if (value.equalsIgnoreCase("NONE"))
            {
                setAuthScheme(3);
            }
            else if (value.equalsIgnoreCase("NTLM"))
            {
                setAuthScheme(4);
            }
            else if (value.equalsIgnoreCase("NEGOTIATE"))
            {
                setAuthScheme(5);
            }
            else
            {
                throw new ComponentException("The Enum string value '" + value + "' is invalid.");
            }
        } catch (ComponentException e)
        {
            throw new ComponentRuntimeException(e);
        }
    }

    public void setUseCompression(boolean value)
    {
        try
        {
            connection.getProxy().setUseCompression(value);
        } catch (ComponentException e)
        {
            throw new ComponentRuntimeException(e);
        }
    }

    public void setHeader(String value)
    {
        try
        {
            connection.getProxy().setHeader(value);
        } catch (ComponentException e)
        {
            throw new ComponentRuntimeException(e);
        }
    }

    public void setRequestTimeout(int value)
    {
        try
        {
            connection.getProxy().setRequestTimeout(value);
        } catch (ComponentException e)
        {
            throw new ComponentRuntimeException(e);
        }
    }

    public void setCertificatePath(String value)
    {
        try
        {
            connection.getProxy().setCertificatePath(value);
        } catch (ComponentException e)
        {
            throw new ComponentRuntimeException(e);
        }
    }

    public void setCertificateMode(int value)
    {
        try
        {
            connection.getProxy().setCertificateMode(value);
        } catch (ComponentException e)
        {
            throw new ComponentRuntimeException(e);
        }
    }

    /**
     * Maps the proxy auto-detect names to codes: AUTOMATIC 0, ALWAYS 1, NEVER 2, TUNNEL 3.
     */
    public void setProxyAutoDetectName(String value)
    {
        try
        {
            if (value == null) {throw new ComponentException("The Enum string value can't be null.");}
            // Unlike the other name setters, the code is set on the firewall directly rather than
            // through a numeric setter of this class.
            if (value.equalsIgnoreCase("AUTOMATIC"))
            {
                connection.getFirewall().setAutoDetect(0);
            }
            else if (value.equalsIgnoreCase("ALWAYS"))
            {
                connection.getFirewall().setAutoDetect(1);
            }
            else if (value.equalsIgnoreCase("NEVER"))
            {
                connection.getFirewall().setAutoDetect(2);
            }
            else if (value.equalsIgnoreCase("TUNNEL"))
            {
                connection.getFirewall().setAutoDetect(3);
            }
            else
            {
                throw new ComponentException("The Enum string value '" + value + "' is invalid.");
            }
        } catch (ComponentException e)
        {
            throw new ComponentRuntimeException(e);
        }
    }

    public void setSslServerCert(String value)
    {
        try
        {
            connection.getProxy().setSslServerCert(value);
        } catch (ComponentException e)
        {
            throw new ComponentRuntimeException(e);
        }
    }

    public void setRegion(String value)
    {
        try
        {
            connection.setRegion(value);
        } catch (ComponentException e)
        {
            throw new ComponentRuntimeException(e);
        }
    }

    public void setServiceType(int value)
    {
        try
        {
            connection.setServiceType(value);
        } catch (ComponentException e)
        {
            throw new ComponentRuntimeException(e);
        }
    }

    public void setServiceTypeName(String value)
    {
        try
        {
            if (value == null) {throw new ComponentException("The Enum string value can't be null.");}
            // Matching ignores case; the listed names take codes 0 to 12 in order, and CUSTOM
            // jumps to 255, so the numeric range has a gap.
            if (value.equalsIgnoreCase("AMAZON_S3"))
            {
                setServiceType(0);
            }
            else if (value.equalsIgnoreCase("DIGITAL_OCEAN"))
            {
                setServiceType(1);
            }
            else if (value.equalsIgnoreCase("GOOGLE_STORAGE"))
            {
                setServiceType(2);
            }
            else if (value.equalsIgnoreCase("WASABI"))
            {
                setServiceType(3);
            }
            else if (value.equalsIgnoreCase("BACKBLAZE_B2"))
            {
                setServiceType(4);
            }
            else if (value.equalsIgnoreCase("HUAWEI"))
            {
                setServiceType(5);
            }
            else if (value.equalsIgnoreCase("ALIBABA"))
            {
                setServiceType(6);
            }
            else if (value.equalsIgnoreCase("IBM"))
            {
                setServiceType(7);
            }
            else if (value.equalsIgnoreCase("ORACLE"))
            {
                setServiceType(8);
            }
            else if (value.equalsIgnoreCase("LINODE"))
            {
                setServiceType(9);
            }
            else if (value.equalsIgnoreCase("CLOUDFLARE_R2"))
            {
                setServiceType(10);
            }
            else if (value.equalsIgnoreCase("SEAGATE_LYVE_CLOUD"))
            {
                setServiceType(11);
            }
            else if (value.equalsIgnoreCase("OORT_DSS"))
            {
                setServiceType(12);
            }
            else if (value.equalsIgnoreCase("CUSTOM"))
            {
                setServiceType(255);
            }
            else
            {
                throw new ComponentException("The Enum string value '" + value + "' is invalid.");
            }
        } catch (ComponentException e)
        {
            throw new ComponentRuntimeException(e);
        }
    }

    /**
     * Overrides the connect timeout the constructor set to 0.
     */
    public void setConnectTimeout(int value)
    {
        try
        {
            connection.setConnectTimeout(value);
        } catch (ComponentException e)
        {
            throw new ComponentRuntimeException(e);
        }
    }

    /**
     * Overrides the read timeout the constructor set to 60.
     */
    public void setReadTimeout(int value)
    {
        try
        {
            connection.setReadTimeout(value);
        } catch (ComponentException e)
        {
            throw new ComponentRuntimeException(e);
        }
    }

    public String getEffectiveValue(String value)
    {
        try
        {
            // Passes the string straight to the connection's config method and returns its result
            // unchanged.
            return connection.config(value);
        } catch (ComponentException e)
        {
            throw new ComponentRuntimeException(e);
        }
    }

    public void setDatabase(String value)
    {
        try
        {
            connection.setDatabase(value);
        } catch (ComponentException e)
        {
            throw new ComponentRuntimeException(e);
        }
    }

    /**
     * Reads from the connection and wraps a checked failure the same way the setters do.
     */
    public String getCatalog()
    {
        try
        {
            return connection.getCatalog();
        } catch (ComponentException e)
        {
            throw new ComponentRuntimeException(e);
        }
    }

    public void setSchema(String value)
    {
        try
        {
            connection.setSchema(value);
        } catch (ComponentException e)
        {
            throw new ComponentRuntimeException(e);
        }
    }

    /**
     * Each fire method below is called by the connection and relays its arguments unchanged to the
     * matching on method of the listener.
     */
    @Override
    public void fireLog(String origin, String source, String command, String line)
    {
        if (this.listener != null)
        {
            this.listener.onLog(origin, source, command, line);
        }
    }

    @Override
    public void fireStatus(int statusCode)
    {
        if (this.listener != null)
        {
            this.listener.onStatus(statusCode);
        }
    }

    @Override
    public void fireError(int statusCode, String decription)
    {
        if (this.listener != null)
        {
            this.listener.onError(statusCode, decription);
        }
    }

    @Override
    public void fireRowCount(int statusCode, int rows, boolean[] found)
    {
        // The found array is passed by reference, so values the listener writes into it are
        // visible to the connection after the call returns.
        if (this.listener != null)
        {
            this.listener.onRowCount(statusCode, rows, found);
        }
    }

    @Override
    public void fireTitle(String id, String title)
    {
        if (this.listener != null)
        {
            this.listener.onTitle(id, title);
        }
    }

    @Override
    public void fireHeader(int statusCode, String header, String value)
    {
        if (this.listener != null)
        {
            this.listener.onHeader(statusCode, header, value);
        }
    }

    @Override
    public void fireUrlState(String url, String state)
    {
        if (this.listener != null)
        {
            this.listener.onUrlState(url, state);
        }
    }

    @Override
    public void fireTransfer(String origin, String source, String command, long bytesTransfered, String direction, String fileID, String fileName, String err, String localFile, boolean remote, boolean encrypted)
    {
        if (this.listener != null)
        {
            // All eleven transfer details are passed through in the same order the listener method
            // declares them.
            this.listener.onTransfer(origin, source, command, bytesTransfered, direction, fileID, fileName, err, localFile, remote, encrypted);
        }
    }

    @Override
    public void fireTransferStatus(int statusCode, String origin, String source, long bytesTransfered, String status, String result, String message)
    {
        if (this.listener != null)
        {
            this.listener.onTransferStatus(statusCode, origin, source, bytesTransfered, status, result, message);
        }
    }

    @Override
    public void fireConnectionStatus(String uri, String connectionStatus)
    {
        if (this.listener != null)
        {
            this.listener.onConnectionStatus(uri, connectionStatus);
        }
    }

    @Override
    public void fireProgress(int statusCode, long currentSpeed, long bytesTransfered, int percentDone)
    {
        if (this.listener != null)
        {
            this.listener.onProgress(statusCode, currentSpeed, bytesTransfered, percentDone);
        }
    }

    @Override
    public void fireFileData(byte[] zipData, String fileName, String type, String folder, boolean[] last)
    {
        // As with found, the last array lets the listener write a value that the connection can
        // read after the call.
        if (this.listener != null)
        {
            this.listener.onFileData(zipData, fileName, type, folder, last);
        }
    }

    @Override
    public void fireDataSourceName(String dsn)
    {
        if (this.listener != null)
        {
            this.listener.onDataSourceName(dsn);
        }
    }

    @Override
    public void fireErrorCode(int errorCode)
    {
        if (this.listener != null)
        {
            this.listener.onErrorCode(errorCode);
        }
    }

    @Override
    public void fireChunk(int statusCode, long offset, int chunkLength, byte[] data)
    {
        if (this.listener != null)
        {
            // The data array is handed to the listener without a copy, together with its offset
            // and chunk length.
            this.listener.onChunk(statusCode, offset, chunkLength, data);
        }
    }

}
