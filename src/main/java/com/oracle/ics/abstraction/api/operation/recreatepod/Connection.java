/*
 * Carries the settings of one connection as plain String fields: service endpoint URLs, host and
 * port, SFTP and certificate settings, a wallet password, a server time zone, OAuth token
 * settings, an instance id and a TLS version. An instance is filled either all at once through the
 * 23-argument constructor, or field by field through setters after the no-argument constructor.
 * Both paths write the same fields and nothing is validated or parsed, so values such as the port
 * stay text. toString renders every field as one line with the wallet password hidden.
 */
package com.oracle.ics.abstraction.api.operation.recreatepod;

public class Connection {

	/**
	 * Field names keep their mixed casing and underscores, and each accessor name is built from
	 * its field name as it stands. Renaming a field therefore means renaming its getter, its
	 * setter and its label in toString together.
	 */
	private String WSDL_URL;
	private String INVOKE_WSDL_URL;
	private String TRIGGE_WSDL_URL;
	private String uriLocation;
	private String connection_URL;
	private String eventCatalog_URL;
	private String Host;
	/**
	 * Port and UseSftp are kept as text, and nothing in this class converts or checks them, so
	 * "22" and "abc" are both stored as given.
	 */
	private String Port;
	private String UseSftp;
	private String SSLCERTIFICATE;
	/**
	 * The wallet password is held unchanged in memory and returned unchanged by its getter. Only
	 * toString masks it.
	 */
	private String WalletPassword;
	private String ServerTimeZone;
	private String HostKeyCertificate;
	private String oauth_access_token_uri;
	private String oauth_request_content_type;
	private String oauth_scope;
	private String interfaceCatalog_URL;
    private String WSIL_URL;
	private String ucm_URL;
    private String service_WSDL_URL;
    private String instanceId;
    private String atomBase_URL;
    private String tlsVersion; 
    
	/**
	 * The parameters are not in field declaration order: the invoke and trigger workflow URLs come
	 * 21st and 22nd but fill the second and third declared fields. Every parameter is a String, so
	 * two swapped arguments still compile. For example, an invoke URL passed in the
	 * triggerWorkflow_url slot ends up in TRIGGE_WSDL_URL.
	 */
	public Connection(String strWSDL, String uriLoc, String connection_URL,
			String eventCatalog_URL, String host, String port, String useSftp,
			String SSLCERTIFICATE, String walletPassword,
			String ServerTimZone, String HostKeyCertificate,
			String oauth_access_token_uri,
			String oauth_request_content_type, String oauth_scope,
            String interfaceCatalog_URL, String WSIL_URL,
			String ucm_URL, String service_WSDL_URL, String instanceId,
			String atombase_url,String invokeWorkflow_url,String triggerWorkflow_url, String tlsVersion) {
		super();
		this.WSDL_URL = strWSDL;
		this.uriLocation = uriLoc;
		this.connection_URL = connection_URL;
		this.eventCatalog_URL = eventCatalog_URL;
		this.Host = host;
		this.Port = port;
		this.UseSftp = useSftp;
		this.SSLCERTIFICATE = SSLCERTIFICATE;
		this.WalletPassword = walletPassword;
		this.ServerTimeZone = ServerTimZone;
		this.HostKeyCertificate = HostKeyCertificate;
		this.oauth_access_token_uri = oauth_access_token_uri;
		this.oauth_request_content_type = oauth_request_content_type;
		this.oauth_scope = oauth_scope;
		this.interfaceCatalog_URL = interfaceCatalog_URL;
        this.WSIL_URL = WSIL_URL;
		this.ucm_URL = ucm_URL;
		this.service_WSDL_URL = service_WSDL_URL;
		this.instanceId = instanceId;
		this.atomBase_URL = atombase_url;
        // These two lines are where the positional order of the call decides which workflow URL
        // lands in which field. Keep them matched to the parameter names if the signature changes.
        this.INVOKE_WSDL_URL=invokeWorkflow_url;
        this.TRIGGE_WSDL_URL=triggerWorkflow_url;
		this.tlsVersion = tlsVersion;
	}

	/**
	 * Leaves every field null, so each value must then come through its setter. Any field left
	 * unset prints as the text "null" in toString.
	 */
	public Connection() {
	}

	public String getWSDL_URL() {
		return WSDL_URL;
	}

	public void setWSDL_URL(String wSDL_URL) {
		// The parameter differs from the field only in the case of its first letter, so this
		// assignment reaches the field without "this". The same holds in the other setters written
		// this way.
		WSDL_URL = wSDL_URL;
	}

    public void setINVOKE_WSDL_URL(String iNVOKE_WSDL_URL) {
        this.INVOKE_WSDL_URL = iNVOKE_WSDL_URL;
    }

    public String getINVOKE_WSDL_URL() {
        return INVOKE_WSDL_URL;
    }

    public void setTRIGGE_WSDL_URL(String tRIGGE_WSDL_URL) {
        this.TRIGGE_WSDL_URL = tRIGGE_WSDL_URL;
    }

    public String getTRIGGE_WSDL_URL() {
        return TRIGGE_WSDL_URL;
    }

	public String getUriLocation() {
		return uriLocation;
	}

	public void setUriLocation(String uriLocation) {
		this.uriLocation = uriLocation;
	}

	public String getConnection_URL() {
		return connection_URL;
	}

	public void setConnection_URL(String connection_URL) {
		this.connection_URL = connection_URL;
	}

	public String getEventCatalog_URL() {
		return eventCatalog_URL;
	}

	public void setEventCatalog_URL(String eventCatalog_URL) {
		this.eventCatalog_URL = eventCatalog_URL;
	}

	public String getHost() {
		return Host;
	}

	public void setHost(String host) {
		Host = host;
	}

	public String getPort() {
		return Port;
	}

	public void setPort(String port) {
		Port = port;
	}

	public String getUseSftp() {
		return UseSftp;
	}

	public void setUseSftp(String useSftp) {
		UseSftp = useSftp;
	}

	public String getSSLCERTIFICATE() {
		return SSLCERTIFICATE;
	}

	public void setSSLCERTIFICATE(String sSLCERTIFICATE) {
		SSLCERTIFICATE = sSLCERTIFICATE;
	}

	public String getWalletPassword() {
		return WalletPassword;
	}

	public void setWalletPassword(String walletPassword) {
		WalletPassword = walletPassword;
	}

	public String getServerTimeZone() {
		return ServerTimeZone;
	}

	public void setServerTimeZone(String serverTimeZone) {
		ServerTimeZone = serverTimeZone;
	}

	public String getHostKeyCertificate() {
		return HostKeyCertificate;
	}

	public void setHostKeyCertificate(String hostKeyCertificate) {
		HostKeyCertificate = hostKeyCertificate;
	}

	public String getOauth_access_token_uri() {
		return oauth_access_token_uri;
	}

	public void setOauth_access_token_uri(String oauth_access_token_uri) {
		this.oauth_access_token_uri = oauth_access_token_uri;
	}

	public String getOauth_request_content_type() {
		return oauth_request_content_type;
	}

	public void setOauth_request_content_type(
			String oauth_request_content_type) {
		this.oauth_request_content_type = oauth_request_content_type;
	}

	public String getOauth_scope() {
		return oauth_scope;
	}

	public void setOauth_scope(String oauth_scope) {
		this.oauth_scope = oauth_scope;
	}

	public String getInterfaceCatalog_URL() {
		return interfaceCatalog_URL;
	}

	public void setInterfaceCatalog_URL(String interfaceCatalog_URL) {
		this.interfaceCatalog_URL = interfaceCatalog_URL;
	}

    public String getWSIL_URL() {
        return WSIL_URL;
    }

    public void setWSIL_URL(String WSIL_URL) {
        this.WSIL_URL = WSIL_URL;
    }

	public String getUcm_URL() {
		return ucm_URL;
	}

	public void setUcm_URL(String ucm_URL) {
		this.ucm_URL = ucm_URL;
	}

	public String getService_WSDL_URL() {
		return service_WSDL_URL;
	}

	public void setService_WSDL_URL(String service_WSDL_URL) {
		this.service_WSDL_URL = service_WSDL_URL;
	}

	public String getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(String instanceId) {
		this.instanceId = instanceId;
	}

	public String getAtomBase_URL() {
		return atomBase_URL;
	}

	public void setAtomBase_URL(String atomBase_URL) {
		this.atomBase_URL = atomBase_URL;
	}
	public void setTlsVersion(String tlsVersion) {
		this.tlsVersion = tlsVersion;
	}

	public String getTlsVersion() {
		return tlsVersion;
	}

    /**
     * Prints every field as "name=value" in declaration order, with the wallet password masked when
     * set. StringBuilder.append writes the
     * text "null" for unset fields, so nothing here throws. A field added to the class must also
     * be appended here, or it will not appear in the output.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Connection [WSDL_URL=");
        builder.append(WSDL_URL);
        builder.append(", INVOKE_WSDL_URL=");
        builder.append(INVOKE_WSDL_URL);
        builder.append(", TRIGGE_WSDL_URL=");
        builder.append(TRIGGE_WSDL_URL);
        builder.append(", uriLocation=");
        builder.append(uriLocation);
        builder.append(", connection_URL=");
        builder.append(connection_URL);
        builder.append(", eventCatalog_URL=");
        builder.append(eventCatalog_URL);
        builder.append(", Host=");
        builder.append(Host);
        builder.append(", Port=");
        builder.append(Port);
        builder.append(", UseSftp=");
        builder.append(UseSftp);
        builder.append(", SSLCERTIFICATE=");
        builder.append(SSLCERTIFICATE);
        builder.append(", WalletPassword=");
        // The conditional has type String, so a null password appends the text "null", while any
        // non-null password appends exactly four asterisks. For example, "secret" prints as
        // WalletPassword=****, which hides both the value and its length.
        builder.append(WalletPassword == null ? null : "****");
        builder.append(", ServerTimeZone=");
        builder.append(ServerTimeZone);
        builder.append(", HostKeyCertificate=");
        builder.append(HostKeyCertificate);
        builder.append(", oauth_access_token_uri=");
        builder.append(oauth_access_token_uri);
        builder.append(", oauth_request_content_type=");
        builder.append(oauth_request_content_type);
        builder.append(", oauth_scope=");
        builder.append(oauth_scope);
        builder.append(", interfaceCatalog_URL=");
        builder.append(interfaceCatalog_URL);
        builder.append(", WSIL_URL=");
        builder.append(WSIL_URL);
        builder.append(", ucm_URL=");
        builder.append(ucm_URL);
        builder.append(", service_WSDL_URL=");
        builder.append(service_WSDL_URL);
        builder.append(", instanceId=");
        builder.append(instanceId);
        builder.append(", atomBase_URL=");
        builder.append(atomBase_URL);
        builder.append(", tlsVersion=");
		// tlsVersion is the last field printed, so a new field placed after it in declaration
		// order belongs between this append and the closing bracket.
		builder.append(tlsVersion);
        builder.append("]");
        return builder.toString();
    }

}
