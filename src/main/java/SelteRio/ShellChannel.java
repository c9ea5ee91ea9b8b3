/*
 * Interactive shell channel that can log in automatically and wait for a prompt after each
 * command. open asks for a pseudo-terminal when one is requested and opens a "shell" channel. When
 * an expect value is set, open then pumps session events until onData sees that prompt, and
 * waitForResult sends one command and waits the same way. onData links these parts: it appends
 * incoming bytes to the shared buffer, answers login and password prompts, and sets the
 * prompt-matched flag that open and waitForResult poll. A configured filter is applied to both
 * normal and error data before they reach onData and onErrorData.
 */
package SelteRio;

import java.util.regex.Pattern;

class ShellChannel extends SessionChannel {
    private byte[] loginPrompt = EMPTY_BYTES;
    private byte[] loginResponse = EMPTY_BYTES;
    private byte[] passwordPrompt = EMPTY_BYTES;
    private byte[] passwordResponse = EMPTY_BYTES;
    private byte[] expectBytes = EMPTY_BYTES;
    private String expectString = "";
    /**
     * Holds received output for prompt matching. It is cleared after open and before each command,
     * so earlier output cannot satisfy a later match.
     */
    private ByteAccumulator buffer= new ByteAccumulator();
    private DataFilter filter= null;
    public ShellChannel(String aname) {
        super(aname);
    }

    public void setLoginPrompt(byte[] abytes) {
        loginPrompt = abytes;
    }
    public void setLoginResponse(byte[] abytes) {
        loginResponse = abytes;
    }
    public void setPasswordPrompt(byte[] abytes) {
        passwordPrompt = abytes;
    }
    public void setPasswordResponse(byte[] abytes) {
        passwordResponse = abytes;
    }
    public void setExpectBytes(byte[] abytes) {
        expectBytes = abytes;
    }
    public void setExpectString(String aval) {
        expectString = aval;
    }

    public byte[] getLoginPrompt() {
        return loginPrompt;
    }
    public byte[] getLoginResponse() {
        return loginResponse;
    }
    public byte[] getPasswordPrompt() {
        return passwordPrompt;
    }
    public byte[] getPasswordResponse() {
        return passwordResponse;
    }
    public byte[] getExpectBytes() {
        return expectBytes;
    }
    public String getExpectString() {
        return expectString;
    }

    public ByteAccumulator getBuffer() {
        return buffer;
    }

    public void setFilter(DataFilter afilter) {
        filter = afilter;
    }

    public DataFilter getFilter() {
        return filter;
    }

    @Override
    public void reset() {
        // Restores terminal defaults of vt100, 80 columns and 24 rows with a pty request on, then
        // empties every prompt setting and the buffer before the parent reset runs.
        setPtyRequested(true);
        setTerminalType("vt100");
        setTerminalColumns(80);
        setTerminalRows(24);
        setForwardingEnabled(false);
        setTerminalModes(EMPTY_BYTES);
        //clear shell specific stuff
        loginPrompt = EMPTY_BYTES;
        loginResponse = EMPTY_BYTES;
        passwordPrompt = EMPTY_BYTES;
        passwordResponse = EMPTY_BYTES;
        expectBytes = EMPTY_BYTES;
        expectString = "";
        buffer.clear();
        super.reset();
    }

    @Override
    public void open(ChannelVisitor avisitor) {
        super.open(avisitor);

        // The pty request is sent before the "shell" request.
        if (isPtyRequested()) {
           //Shell type channel, need to pass these properties to client
           avisitor.requestPty(this, getTerminalType(), getTerminalColumns(), getTerminalRows(), getTerminalPixels(), ByteUtils.toText(getTerminalModes()));
        }
        avisitor.requestChannel(this, "shell", null);
        // Without an expect value there is nothing to wait for, so open goes on right after the
        // request.
        if (expectBytes.length > 0 || (expectString != null && expectString.length() > 0)) {
           while (!isPromptMatched()) {
              session.doEvents();
           }
        }

        // Clears the flag and buffer left from the opening prompt, so the first command starts
        // with a fresh match. state 0 makes waitForResult send next.
        setPromptMatched(false);
        //clear buffer
        getBuffer().clear();
        state = 0;
    }

    @Override
    public void copyFrom(ChannelBase ach) {
       //pass over just shell specific properties, super call will take care of the rest
       loginPrompt = ((ShellChannel)ach).loginPrompt;
       loginResponse = ((ShellChannel)ach).loginResponse;
       passwordPrompt = ((ShellChannel)ach).passwordPrompt;
       passwordResponse = ((ShellChannel)ach).passwordResponse;
       expectBytes = ((ShellChannel)ach).expectBytes;
       expectString = ((ShellChannel)ach).expectString;
       // buffer and filter are shared with the source channel, not copied. ach must be a
       // ShellChannel, or the casts fail.
       buffer = ((ShellChannel)ach).buffer;
       filter= ((ShellChannel)ach).filter;
       super.copyFrom(ach);
    }

    @Override
    public void start(){
        // Only asynchronous channels do work here.
        if (asynchronous) {
            waitForResult();
        }
    }

    /**
     * State machine: 0 sends the command, 2 waits for the prompt, and 3 finishes and returns to 0.
     * Synchronously the loop runs until state 3 and then throws any error. Asynchronously each
     * call makes one pass: a first call sends and returns, and each later call polls once until a
     * match fires the completion event.
     */
    public String waitForResult() throws ChannelException{
        byte[] buf;
        do {
            try{
                switch(state) {
                    case 0:
                    // Each command starts clear of the previous command's error.
                    lastError = null;
                    // An empty command skips sending and completes at once, with code 0 when there
                    // is no error.
                    if (ByteUtils.isEmpty(getCommand())) {
                        //empty command string, move on
                        state=3;
                        break;
                    }
                    if (asynchronous) {
                        // Only asynchronous commands get a new request id; synchronous ones keep
                        // the current requestId.
                        requestId=session.nextRequestId();
                    }
                    buf = ByteUtils.toBytes(getCommand());
                    // The flag and buffer are reset before sending, so only output produced after
                    // this command can match.
                    setPromptMatched(false);
                    getBuffer().clear();
                    sendBytes(buf, 0, buf.length);
                    state=2;
                    break;
                    case 2:
                    // With no expect value, the command counts as complete as soon as it is sent.
                    if (! (expectBytes.length > 0 || (expectString != null && expectString.length() > 0)))  {
                        state=3;
                        break;
                    }
                    // Synchronous mode loops until a match; asynchronous mode processes one round
                    // of events per call.
                    do {
                        session.doEvents();
                    } while (!asynchronous && !isPromptMatched());
                    if (isPromptMatched()) {
                        state=3;
                    }
                    break;
                    default:
                    break;
                }
            } catch (Exception wex) {
                // Other exceptions are wrapped, so lastError is always a ChannelException. The
                // error event fires and the command ends at state 3.
                if (wex instanceof ChannelException) {
                    lastError = (ChannelException)wex;
                } else {
                    lastError = new ChannelException(wex);
                }
                session.fireError(requestId, lastError.getCode(), lastError.getMessage());
                state = 3;
            }
            if (state==3) {
                if (asynchronous) {
                    // The completion event reports code 0 and an empty message when no error
                    // occurred.
                    int code = lastError!=null?lastError.getCode():0;
                    String msg = lastError!=null?lastError.getMessage():"";
                    session.fireCommandComplete(requestId, code, msg, getExitStatus());
                    setCommand("");
                }
                state=0;
                break;
            }
        } while (!asynchronous);
      // Synchronous callers get the error as an exception, after state is already back at 0.
      if (!asynchronous && lastError!=null) {
       throw lastError;
      }
      return requestId;
    }

    @Override
    public void onErrorData(byte[] b){
        if(session!=null) {
            session.fireErrorData(requestId, this, b);
        }
    }

    @Override
    public void onData(byte[] b) {
       //we are overriding this so we can auto log in
       //check which prompt the server sent
       // then send the matching response

       super.onData(b);

       // Prompt handling happens only when an expect value is set; otherwise incoming data goes
       // only to super.onData.
       if (expectBytes.length > 0 || (expectString != null && expectString.length() > 0)) {
          buffer.append(b);
          // The login prompt is checked before the password prompt. A tail matching either one is
          // answered instead of being counted as the expected prompt. An empty prompt never
          // matches, because matchesBytes rejects empty patterns.
          if (matchesBytes(buffer.getBytes(), loginPrompt)) {
             sendData(withTerminator(loginResponse));
          }
          else if (matchesBytes(buffer.getBytes(), passwordPrompt)) {
             sendData(withTerminator(passwordResponse));
          }
          else {
             setPromptMatched(matchesBytes(buffer.getBytes(), expectBytes) ||
                 matchesPattern(buffer.getBytes(), expectString));
          }
          buffer.consume(b);
       }
    }

    @Override
    public void handleData(ChannelPacket req) {
        byte[] data = req.readBytes();
        if (filter != null)data=filter.apply(data);
        onData(data);
    }

    @Override
    public void handleExtendedData(ChannelPacket req) {
        int code = req.readInt();
        // Type 1 is handled as error output; any other type fires error 304 with the type number
        // in the message.
        if(code==1){
            byte[] data =req.readBytes();
            if (filter != null)data=filter.apply(data);
            onErrorData(data);
        }else{
            session.fireError(requestId, 304, "Unexpected channel extended data type: " + code + ".");
        }
    }

    //private helper methods
    private byte[] withTerminator(byte[] input) {
       // Appends getLineTerminator() unless the text already ends with it, so a response that
       // already ends with it is sent unchanged.
       String str = ByteUtils.toText(input);
       if(!str.endsWith(getLineTerminator())){
            str+=getLineTerminator();
       }
       return ByteUtils.toBytes(str);
    }

    private boolean matchesBytes(byte[] data, byte[] pattern) {
       boolean matches = false;
       int idx;
       if (pattern.length <= 0) {
          return false;
       }
       // Example with pattern "login:": data "login: " fails the plain tail test. The loop then
       // moves idx from 7 to 6, and the trimmed copy "login:" matches. Data with no trailing
       // spaces (idx equals the length) or only spaces (idx 0) is not retried.
       matches = ByteAccumulator.endsWith(data, pattern);
       if (!matches) {
         //retry without the trailing spaces some shells append
         for (idx = data.length; 
          idx > 0 && data[idx - 1] == 32;
          idx--);
         if (idx > 0 && idx < data.length) {
            byte[] tmp = new byte[idx];
            System.arraycopy(data, 0, tmp, 0, idx);
            matches = ByteAccumulator.endsWith(tmp, pattern);
         }
       }
       return matches;
    }

    private boolean matchesPattern (byte[] data, String pattern) {
       if (pattern != null && pattern.length() > 0) {
         // Matching ignores case; whether the whole text or only part of it must match is up to
         // TextPattern.matches.
         TextPattern p = new TextPattern(pattern, Pattern.CASE_INSENSITIVE);
         return p.matches(ByteUtils.toText(data));
       }
       return false;
    }
}
