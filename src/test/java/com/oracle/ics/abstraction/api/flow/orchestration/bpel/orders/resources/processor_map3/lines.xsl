<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:ord="urn:orders" xmlns:st="urn:orders:stage">
  <xsl:template match="/">
    <st:Write><xsl:for-each select="/ord:order/ord:item"><st:line><xsl:value-of select="."/></st:line></xsl:for-each></st:Write>
  </xsl:template>
</xsl:stylesheet>
