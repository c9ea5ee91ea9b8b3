package SelteRio;

/**
 * Marks a channel a session can open by type.
 */
interface RequestableChannel
{
}
