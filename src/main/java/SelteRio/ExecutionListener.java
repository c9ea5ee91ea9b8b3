/*
 * Callback contract for execution events. It covers status, column descriptions and API calls
 * carrying info or detail, some indexed by an order id. It also covers exceptions with stack text,
 * plain messages, hints with a priority, notices, and a finish signal.
 */
package SelteRio;

public interface ExecutionListener
{
    void onStatus( int api, String caller );

    void onColumn( int orderId, String colName, int jdbcType, String javaTypeName, String displayName, String catalog, String schema, int size );

    void onCall( String api, String caller );

    void onCallInfo( String api, String info, String caller );

    void onCallDetail( String api, String info, String caller );

    void onException( String api, String caller, String exceptionName, String exceptionStackInfo );

    void onMessage( String message );

    void onFinish();

    void onIndexedCall( String api, String caller, int orderId, String info );

    void onIndexedCallDetail( String api, String caller, int orderId, String info );

    void onHint( String msg, String hint, String priority );

    void onNotice( String msg, String hint, String invocation, String business );
}
