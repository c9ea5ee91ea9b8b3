package SelteRio;

/**
 * The connection properties that steer how the provider runs writes.
 */
public enum ProviderOption
{
	DeleteOptimizationBehavior, SupportDeleteAll, BatchOperationMode
}
