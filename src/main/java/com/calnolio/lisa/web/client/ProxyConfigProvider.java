/*
 * Holds one ProxyConfig for the whole program, built once from the program environment when the
 * enum constant is first initialized, and hands it out unchanged on each call.
 */
package com.calnolio.lisa.web.client;

import com.calnolio.program.ProgramEnvironment;

enum ProxyConfigProvider {
  INSTANCE;

  ProxyConfig getProxyConfig() {
    return this.proxyConfig;
  }

  private final ProxyConfig proxyConfig = ProxyConfig.initByProgramEnvironment(ProgramEnvironment.get());
}
