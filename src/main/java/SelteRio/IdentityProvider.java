package SelteRio;

/**
 * The identity providers a SAML assertion can come from.
 */
public enum IdentityProvider {
	NONE, AZURE_AD
}
