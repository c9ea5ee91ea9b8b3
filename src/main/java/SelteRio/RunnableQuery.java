package SelteRio;

/**
 * A write query run against the service with the objects of a SyncClient.
 */
public interface RunnableQuery
{
	void runUpsert(SyncClient syncClient) throws ServiceException;
}
