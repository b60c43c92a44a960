/*
 * Supplies the token and the secret key that RequestSigner reads when it signs a query.
 */
package unnamed;

public interface ApiCredentials {
	public String getToken();
	public String getSecretKey();
}
