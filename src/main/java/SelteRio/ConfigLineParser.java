/*
 * Parses one configuration line at a time into a section name, an "@key=value" pair, or a positive
 * integer state read from inside square brackets. Each parseLine call begins with reset(), so the
 * key, value, section and state fields describe only the last line parsed. Callers then read them
 * through hasSection, hasKeyAndValue, isValid, getState and the two match methods. parseLine
 * returns 0 when the branch it took accepted the line and 1 otherwise.
 */
package SelteRio;

class ConfigLineParser {
    private TextBuffer keyBuffer = new TextBuffer();
    private TextBuffer valueBuffer = new TextBuffer();
    private TextBuffer sectionBuffer = new TextBuffer();
    /**
     * Stays -1 until parseState reads a number above zero; isValid tests this field.
     */
    private int state;

    public ConfigLineParser() {
        reset();
    }

    public void reset() {
        state = -1;
        keyBuffer.clear();
        valueBuffer.clear();
        sectionBuffer.clear();
    }//reset()

    private void cropRange(TextBuffer buffer, int startIx, int endIx) {
        buffer.keepRange(startIx, endIx);
    }

    private void truncateFrom(TextBuffer buffer, int startIx) {
        buffer.keepFrom(startIx);
    }

    /**
     * Chooses a branch by bracket positions. A line starting with "@" goes straight to key/value
     * parsing, and this check runs before any trimming, so leading spaces skip it. A line with "["
     * before "]" and nothing after "]" parses the bracket contents. A line with no brackets
     * becomes the section. Any other bracket layout returns 1.
     */
    public int parseLine(String line) {
        reset();
        TextBuffer buffer = new TextBuffer();
        int returnVal;

        buffer.setText(line);
        returnVal = 1;

        if(buffer.startsWith("@")){
            returnVal = parseKeyValue(buffer.getText());
        }else{
            int secPosL = buffer.indexOf("[");
            int secPosR = buffer.indexOf("]");
            // Example "net [3]": secPosL=4 and secPosR=6. The section is cropped to range 0..4 and
            // trimmed, and the checker to range 5..6, the bracket contents. Truncating buffer from
            // 7 leaves nothing, so the contents go to parseState.
            if(secPosL>=0 && secPosR>secPosL){
                TextBuffer afterChecker = new TextBuffer();
                sectionBuffer.setText(line);
                cropRange(sectionBuffer,0,secPosL);
                sectionBuffer.trim();
                afterChecker.setText(line);
                cropRange(afterChecker,secPosL+ 1,secPosR);
                afterChecker.trim();
                truncateFrom(buffer,secPosR + 1);
                buffer.trim();
                // Text after "]" rejects the line and also drops the section captured before "[",
                // so hasSection is false afterwards.
                if(buffer.length() > 0){
                    sectionBuffer.clear();
                    returnVal = 1;
                }else{
                    if(afterChecker.startsWith("@")){
                        returnVal = parseKeyValue(afterChecker.getText());
                    }else{
                        returnVal = parseState(afterChecker.getText());
                    }
                }
            }else{
                // Only a line with neither bracket is a plain section name; a lone bracket, or "]"
                // before "[", gives 1.
                if(secPosL<0&&secPosR<0){
                    sectionBuffer.setText(line);
                    sectionBuffer.trim();
                    returnVal = 0;
                }else{
                    returnVal = 1;
                }
            }
        }
        return returnVal;
    }

    public boolean isValid() {
        return state > 0;
    }

    public boolean hasKeyAndValue() {
        return keyBuffer.length() > 0 && valueBuffer.length() > 0;
    }

    public boolean hasSection() {
        return sectionBuffer.length() > 0;
    }

    public String getSection() {
        return sectionBuffer.getText();
    }

    public int getState() {
        return state;
    }

    /**
     * Asks the pattern for the value of this line's key through getValue, which fills buffer. A
     * match needs that lookup to succeed and the filled text to equal this line's value.
     */
    public boolean matchesKey(ConfigEntry pattern) {
        boolean result;
        TextBuffer buffer;

        buffer = new TextBuffer();
        result = pattern.getValue(keyBuffer.getText(),buffer) && buffer.equalsText(valueBuffer.getText());
        return result;
    }

    /**
     * Example with section "db": the pattern section "db" matches exactly. "main:db" also matches,
     * because ":db" is shorter and is its suffix. ":db" fails the strict length test.
     */
    public boolean matchesSection(ConfigEntry pattern) {
        boolean result;
        TextBuffer patternBuffer,buffer;

        if(sectionBuffer.equalsText(pattern.getSection()) == true){
            result = true;
        }else{
            patternBuffer = new TextBuffer();
            patternBuffer.append(pattern.getSection());
            buffer = new TextBuffer();
            buffer.append(":");
            buffer.append(sectionBuffer.getText());
            if(buffer.length()<patternBuffer.length() && patternBuffer.endsWith(buffer.getText()) == true){
                result = true;
            }else{
                result = false;
            }
        }
        return result;
    }

    private int parseKeyValue(String buf) {
        int returnVal;
        int operatorIx;
        TextBuffer buffer;

        buffer = new TextBuffer();
        buffer.setText(buf);
        if(buffer.startsWith("@")){
            // Index 0 holds the "@", so any "=" found lies at 1 or later. "@=x" still returns 0
            // but leaves an empty key, so hasKeyAndValue is false.
            operatorIx = buffer.indexOfChar('=');
            if(operatorIx>0){
                keyBuffer.setText(buffer.getText());
                valueBuffer.setText(buffer.getText());
                cropRange(keyBuffer,1,operatorIx);
                truncateFrom(valueBuffer,operatorIx+1);
                keyBuffer.trim();
                valueBuffer.trim();
                // Surrounding quotes are removed only when the value starts and ends with the same
                // quote character; a lone opening quote stays.
                if (valueBuffer.startsWith("\"")){
                    if (valueBuffer.endsWith("\"")){
                        valueBuffer.unquote('"');
                    }
                } else if (valueBuffer.startsWith("'")){
                    if (valueBuffer.endsWith("'")){
                        valueBuffer.unquote('\'');
                    }
                }
                returnVal = 0;
            }else{
                keyBuffer.clear();
                valueBuffer.clear();
                returnVal = 1;
            }
        }else{
            keyBuffer.clear();
            valueBuffer.clear();
            returnVal = 1;
        }
        return returnVal;
    }

    private int parseState(String buf) {
        int returnVal;
        TextBuffer buffer;

        buffer = new TextBuffer();
        buffer.setText(buf);
        // Zero or a negative number is rejected, and state goes back to -1 so isValid stays false.
        state=buffer.toInt();
        if(state>0)returnVal=0;
        else {
          state=-1;
          returnVal=1;
        }
        return returnVal;
    }//parseState()
}
