// Stand-in for the buyer verification server, which can't be had here: it runs on localhost for the
// tests, checks the posted parameters and hands out a new random token, and challenges nobody.
package stubs

import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.net.InetSocketAddress
import java.util.UUID

class VerificationServer : Closeable {
  private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
  private val json = Moshi.Builder().build().adapter(Map::class.java)

  /** The address to put into the system property `sqip.verification.url`. */
  val url = "http://localhost:${server.address.port}/verify"

  init {
    server.createContext("/verify") { exchange ->
      val body = exchange.requestBody.bufferedReader().readText()
      val parameters = json.fromJson(body)!!
      val identifier = parameters["squareIdentifier"] as Map<*, *>
      val blank = when {
        (parameters["paymentSourceId"] as String).isBlank() -> "paymentSourceId"
        (identifier["tokenId"] as String).isBlank() -> "tokenId"
        else -> null
      }
      val (status, reply) = if (blank != null) {
        400 to mapOf("code" to "USAGE_ERROR", "message" to "$blank must not be blank.",
            "debugCode" to "invalid_$blank", "debugMessage" to "$blank is blank")
      } else {
        200 to mapOf("hasChallengedUser" to false, "verificationToken" to UUID.randomUUID().toString())
      }
      val bytes = json.toJson(reply).toByteArray()
      exchange.sendResponseHeaders(status, bytes.size.toLong())
      exchange.responseBody.use { it.write(bytes) }
    }
    server.start()
  }

  override fun close() = server.stop(0)
}
