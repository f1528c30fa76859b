/*
 * Declares an empty interface with no methods for other code to implement.
 */
package app.net.interceptor;

public interface TokenExpiryHandler {


}
