<?xml version="1.0" encoding="UTF-8"?>
<!-- The files the FTP List operation found, as the payload of the pull response. The generation fills in
     the List WSDL's location and its response namespace. -->
<?oracle-xsl-mapper <mapSources><source type="WSDL"><schema location="__LIST__WSDL__LOCATION__"/></source></mapSources>?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:list="__LIST__WSDL__TYPE__NAMESPACE__"
                xmlns:icspull="http://xmlns.oracle.com/ics/scheduler/pull">
  <xsl:template match="/">
    <icspull:PullResponse>
      <icspull:Payload>
        <xsl:copy-of select="/list:*/*"/>
      </icspull:Payload>
    </icspull:PullResponse>
  </xsl:template>
</xsl:stylesheet>
