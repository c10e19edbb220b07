/*
 * Describes a relational data source in ASSL. The server, login, provider driver and catalog are
 * packed into a single connection string, and createElement wraps it with fixed security,
 * impersonation and timeout settings. The password is held in an OTPEncryptedString and turned
 * back into text only when the connection string is built. The data source ID doubles as the
 * initial catalog.
 */
package com.calnolio.lisa.olap.xmla.assl;

import com.calnolio.lisa.connections.olap.ln.as.SQLDriver;
import com.calnolio.lisa.web.soap.SOAPConstants;

import ln.base_encode.OTPEncryptedString;
import ln.xml.LNElement;

public class ASSLDataSource extends AbstractASSLCreatable {

    private final String dataSourceServer;
    private final String userId;
    private final OTPEncryptedString password = new OTPEncryptedString();
    private final String catalog;
    private final SQLDriver driver;

    public ASSLDataSource(String dataSourceId,
                          String dataSourceServer,
                          String userId,
                          String password,
                          SQLDriver driver) {
        super(dataSourceId);
        this.dataSourceServer = dataSourceServer;
        this.userId = userId;
        this.password.set(password);
        // The catalog is not a separate parameter; the data source ID names the database on the
        // relational server.
        this.catalog = dataSourceId;
        this.driver = driver;
    }

    public LNElement createElement() {
        // datasourceblock
        LNElement parent = super.createElement("DataSource");
        // The type attribute uses a namespace that the inherited createElement declares on this
        // same element.
        parent.setAttribute("type", "RelationalDataSource", SOAPConstants.SoapEnvelopeAdditionalNamespace1);

        // datasource-ConnectionString
        parent.addChild(new EngineElement("ConnectionString", buildConnectionString()));

        // datasource-ConnectionStringSecurity
        parent.addChild(new EngineElement("ConnectionStringSecurity", "Unchanged"));

        // datasource-ImpersonationInfo
        LNElement impersonationInfo = new EngineElement("ImpersonationInfo");
        // datasource-ImpersonationInfo-ImpersonationMode
        impersonationInfo.addChild(new EngineElement("ImpersonationMode", "Default"));
        // datasource-ImpersonationInfo-ImpersonationInfoSecurity
        impersonationInfo.addChild(new EngineElement("ImpersonationInfoSecurity", "Unchanged"));
        parent.addChild(impersonationInfo);

        // datasource-Timeout
        parent.addChild(new EngineElement("Timeout", "PT0S"));

        return parent;
    }

    @Override
    public String getIDString() {
        return "DataSourceID";
    }

    @Override
    public String getLogTemplate() {
        return "create datasource: " + getName();
    }

    /**
     * Example: driver name P, server S, user U and ID D give Provider=P;Data Source=S;Persist
     * Security Info=True;User ID=U;Password=...;Initial Catalog=D, with no semicolon after the
     * last pair.
     */
    private String buildConnectionString() {
        // Needs to be one string, not XML
        StringBuilder builder = new StringBuilder();
        builder.append("Provider=").append(driver.getDriverName()).append(';');
        builder.append("Data Source=").append(dataSourceServer).append(';');
        builder.append("Persist Security Info=True").append(';');
        builder.append("User ID=").append(userId).append(';');
        builder.append("Password=").append(password.get()).append(';');
        builder.append("Initial Catalog=").append(catalog);
        return builder.toString();
    }
}
