<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:ord="urn:orders">
  <xsl:template match="/">
    <ord:confirmation><ord:id><xsl:value-of select="/ord:order/ord:id"/></ord:id><ord:status>ACCEPTED</ord:status></ord:confirmation>
  </xsl:template>
</xsl:stylesheet>
