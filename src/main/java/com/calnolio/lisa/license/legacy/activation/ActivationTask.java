/*
 * Sends one activation-code request to a configurable activation server and keeps either the
 * resulting code or the exception for the caller to read afterwards. run() builds the request from
 * the ActivationCodeRequest, applies the proxy settings and the default timeout, blocks for the
 * response and parses it with ActivationCodeResponse. Callers must let run() finish before reading
 * either getter, since both fields are written only there.
 */
package com.calnolio.lisa.license.legacy.activation;

import com.calnolio.http.client.Response;
import com.calnolio.lisa.web.client.ProxyConfig;
import com.calnolio.lisa.web.client.Timeouts;
import com.calnolio.lisa.web.shared.HTTPHost;

import org.jetbrains.annotations.NotNull;

public class ActivationTask implements Runnable {


   /**
    * Host, port and TLS flag come from the lisa.activationServer.host, .port and .ssl system
    * properties, read once when the class loads; the defaults are port 443 with SSL on.
    */
   public static final HTTPHost ACTIVATION_SERVER_HOST = new HTTPHost(
         System.getProperty("lisa.activationServer.host", "activation.licensing.example"),
         Integer.getInteger("lisa.activationServer.port", 443),
         Boolean.parseBoolean(System.getProperty("lisa.activationServer.ssl", "true")));

   private final ActivationCodeRequest request;

   private Exception occurredException;

   private ActivationCode activationCode;

   private final ProxyConfig proxyConfig;

   public ActivationTask(@NotNull ActivationCodeRequest request, @NotNull ProxyConfig proxyConfig) {
      this.request = request;
      this.proxyConfig = proxyConfig;
   }

   @Override
   public void run() {

      // The try-with-resources closes the response even when parsing throws.
      try (Response response = request.createRequest(ACTIVATION_SERVER_HOST)
            .proxy(proxyConfig.toProxySettings())
            .timeout(Timeouts.DEFAULT_TIMEOUT.toSeconds())
            .sendAndWait()) {

         ActivationCodeResponse acres = new ActivationCodeResponse(response);
         activationCode = acres.getActivationCode();

         // This check runs only when assertions are enabled; otherwise a null code is stored
         // without error.
         assert activationCode != null : "Generated ActivationCode was null!";

      } catch (Exception e) {
         // Exceptions from sending, timing out or parsing are kept here rather than thrown, so
         // check getOccurredException() after run(); Errors such as a failed assertion still
         // propagate.
         occurredException = e;
      }
   }

   public Exception getOccurredException() {
      return occurredException;
   }

   public ActivationCode getActivationCode() {
      return activationCode;
   }

}
