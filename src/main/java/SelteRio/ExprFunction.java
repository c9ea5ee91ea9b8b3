/*
 * Script function that compiles its first argument as an expression and caches the compiled form
 * by expression text. It then runs that form with the remaining arguments.
 */
package SelteRio;

import java.util.Hashtable;

public class ExprFunction extends ArgumentFunction implements ScriptFunction
{
    /**
     * Keyed by expression text, and entries are never removed. Each distinct expression therefore
     * compiles at most once per instance.
     */
    private Hashtable<String, CompiledExpression> compiledCache = new Hashtable<String, CompiledExpression>();

    @Override
    public String evaluate( String[] params ) throws FunctionException
    {
        if ( params.length < 1 )
        {
            throw ErrorBuilder.build( "EXPR", "You must set one parameter.", new Object[0] );
        }

        String expression = params[0];

        CompiledExpression compiledExpr = null;
        if ( compiledCache.containsKey( expression ) )
        {
            compiledExpr = compiledCache.get( expression );
        }
        else
        {
            try
            {
                compiledExpr = CompiledExpression.compile( expression );
                compiledCache.put( expression, compiledExpr );
            }
            catch ( Exception e )
            {
                throw new FunctionException( "EXPR", StringUtils.getMessage( e ) );
            }
        }

        // Drops the expression itself. For params {"E", "1", "2"} the expression runs with {"1",
        // "2"}, and a single param gives an empty array.
        String[] relParams = new String[params.length - 1];
        System.arraycopy( params, 1, relParams, 0, params.length - 1 );

        try
        {
            return compiledExpr.run( relParams );
        }
        catch ( ExpressionException e )
        {
            throw new FunctionException( "EXPR", StringUtils.getMessage( e ) );
        }
    }
}
