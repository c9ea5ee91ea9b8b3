package SelteRio;

/**
 * What reads the rows of the tables a query names (the engine running the query).
 */
interface QuerySource {
}
