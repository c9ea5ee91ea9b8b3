/*
 * Script function that returns the empty string for an empty parameter and otherwise returns
 * StringUtils.normalize of it.
 */
package SelteRio;

public class NullToEmptyFunction extends ValueArgumentFunction implements ScriptFunction
{
    @Override
    public String evaluate( String param, String[] values ) throws FunctionException
    {
        if ( StringUtils.isEmpty( param ) )
        {
            return "";
        }
        else
        {
            return StringUtils.normalize( param );
        }
    }
}
