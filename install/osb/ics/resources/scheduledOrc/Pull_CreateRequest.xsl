<?xml version="1.0" encoding="UTF-8"?>
<!-- The pull request of a scheduled orchestration made into the request of the FTP List operation, whose
     directory and pattern are the business service's. The generation fills in the List WSDL's location
     and its request namespace. -->
<?oracle-xsl-mapper <mapTargets><target type="WSDL"><schema location="__LIST__WSDL__LOCATION__"/></target></mapTargets>?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:list="__LIST__WSDL__TYPE__NAMESPACE__">
  <xsl:template match="/">
    <list:ListRequest/>
  </xsl:template>
</xsl:stylesheet>
