/*
 * Serves the ln.source.api.SMTPConnectionConfig interface from a single SMTPConnectionData value.
 * Every setter and update replaces that value with a new instance instead of changing it. The
 * settings come either from an existing SMTPConnectionData or from another config through
 * updateConnectionConfig.
 */
package com.calnolio.lisa.datawrapper.api.impl;

import com.calnolio.lisa.datawrapper.data.SMTPConnectionData;

import ln.source.api.SMTPConnectionConfig;
import ln.source.api.ScriptExecutionException;

public class SMTPScriptConnectionConfigImpl implements SMTPConnectionConfig {


    private SMTPConnectionData connectionData;


	public SMTPScriptConnectionConfigImpl(SMTPConnectionData connectionData){
        this.connectionData = connectionData;
	}

	public SMTPScriptConnectionConfigImpl(SMTPConnectionConfig creationData) {
	    // defaults for the settings a foreign config does not carry
	    this.connectionData = new SMTPConnectionData();
	    try {
            this.updateConnectionConfig(creationData);
        } catch (ScriptExecutionException e) {
	        // If reading the source config throws ScriptExecutionException, the instance falls
	        // back to a fresh default SMTPConnectionData, as it was before the update.
	        this.connectionData = new SMTPConnectionData();
        }
	}

    @Override
    public String getServer() {
        return this.connectionData.getHost();
    }

    @Override
    public int getPort() {
        return this.connectionData.getPort();
    }

    public void setServer(String server) {
        // Each setter rebuilds the whole SMTPConnectionData with one field changed: setPort(587)
        // keeps host, encryption, user and password and replaces only the port. References
        // obtained earlier from getSMTPConnectionData keep the old values.
        this.connectionData = new SMTPConnectionData(server, this.getPort(), this.connectionData.getEncryptionType(), this.connectionData.getUser(), this.connectionData.getPassword());
    }

    public void setPort(int port) {
        this.connectionData = new SMTPConnectionData(this.getServer(), port, this.connectionData.getEncryptionType(), this.connectionData.getUser(), this.connectionData.getPassword());
    }

    public void setUserName(String userName) {
        this.connectionData = new SMTPConnectionData(this.getServer(), this.getPort(), this.connectionData.getEncryptionType(), userName, this.connectionData.getPassword());
    }

    public void setPassword(String password) {
        this.connectionData = new SMTPConnectionData(this.getServer(), this.getPort(), this.connectionData.getEncryptionType(), this.connectionData.getUser(), password);
    }


    public void updateConnectionConfig(SMTPConnectionConfig config) throws ScriptExecutionException {
        // Another instance of this class passes on all five settings; any other config supplies
        // only server and port, while encryption type, user and password stay as this instance
        // currently has them.
        if (config instanceof SMTPScriptConnectionConfigImpl) {
            SMTPConnectionData data = ((SMTPScriptConnectionConfigImpl)config).connectionData;
            connectionData = new SMTPConnectionData(data.getHost(), data.getPort(), data.getEncryptionType(), data.getUser(), data.getPassword());
        } else {
            connectionData = new SMTPConnectionData(config.getServer(),config.getPort(), connectionData.getEncryptionType(), connectionData.getUser(), connectionData.getPassword());
        }
    }

    public SMTPConnectionData getSMTPConnectionData() {
        return this.connectionData;
    }
}
