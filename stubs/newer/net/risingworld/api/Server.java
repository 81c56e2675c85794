// Stand-in for the newer game API's server: answers from the stand-in host.
package net.risingworld.api;

public class Server {
}
