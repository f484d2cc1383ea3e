/*
 * Declares an empty interface with no methods for implementers to provide.
 */
package amazon.test.mozartclient;

public
interface IMozartConnectionListener {

}
