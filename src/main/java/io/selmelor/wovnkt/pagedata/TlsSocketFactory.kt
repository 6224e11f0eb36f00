/*
 * Delegates every socket creation to a factory from a TLSv1.2 SSLContext and then limits each SSL
 * socket it returns to TLSv1.2 only. Cipher suite queries pass straight to the delegate.
 */
package io.selmelor.wovnkt.pagedata

import java.net.InetAddress
import java.net.Socket
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory

/**
 * SSLSocketFactory that enables TLS 1.2 (off by default on API 19 and below)
 */
class TlsSocketFactory : SSLSocketFactory() {
    /**
     * init(null, null, null) uses the default key managers, trust managers and random source.
     */
    private val delegate: SSLSocketFactory = SSLContext.getInstance("TLSv1.2").apply { init(null, null, null) }.socketFactory

    private fun tls(socket: Socket): Socket {
        (socket as? SSLSocket)?.enabledProtocols = arrayOf("TLSv1.2")
        return socket
    }

    override fun getDefaultCipherSuites(): Array<String> = delegate.defaultCipherSuites

    override fun getSupportedCipherSuites(): Array<String> = delegate.supportedCipherSuites

    /**
     * Layers TLS over the existing socket s; with autoClose, closing the TLS socket also closes s.
     */
    override fun createSocket(s: Socket, host: String, port: Int, autoClose: Boolean) = tls(delegate.createSocket(s, host, port, autoClose))

    override fun createSocket(host: String, port: Int) = tls(delegate.createSocket(host, port))

    /**
     * Same wrapping for the overload that binds a local address and port.
     */
    override fun createSocket(host: String, port: Int, localHost: InetAddress, localPort: Int) =
        tls(delegate.createSocket(host, port, localHost, localPort))

    override fun createSocket(host: InetAddress, port: Int) = tls(delegate.createSocket(host, port))

    override fun createSocket(address: InetAddress, port: Int, localAddress: InetAddress, localPort: Int) =
        tls(delegate.createSocket(address, port, localAddress, localPort))
}
