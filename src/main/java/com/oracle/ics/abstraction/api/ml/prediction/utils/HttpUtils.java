/*
 * Sends JSON GET requests to a prediction service whose base URL is read once, in a static
 * initializer, from a config.properties file under the middleware home. get appends a relative
 * path to that base and returns the response body. It returns "{}" when the base URL is unset,
 * when the status is not 200, or when any exception occurs.
 */
package com.oracle.ics.abstraction.api.ml.prediction.utils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

import oracle.cloud.adapter.api.util.NetworkUtil;
import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.utils.ICSCommonUtils;

public class HttpUtils {

  private static String PREDICTION_SERVICE_BASE_URL = null;

  static {
    String configPropertiesPath =
      ICSCommonUtils.getMWHome() + "/osb/ics/resources/ml/config.properties";
    try (InputStream is = new FileInputStream(configPropertiesPath)) {
      Properties prop = new Properties();
      prop.load(is);
      PREDICTION_SERVICE_BASE_URL =
          prop.getProperty("prediction-service-url", "http://");
    } catch (IOException e) {
      Diag.ABSTRACTION_API.severe("Unable to load the ML configurations ", e);
    }
  }

  public HttpUtils() {
    super();
  }

  public static String get(String relativeUrl) {
    String result = "{}";
    if (PREDICTION_SERVICE_BASE_URL == null) {
      Diag.ABSTRACTION_API.severe("ML service base URL is not configured");
      return result;
    }
    String strUrl = PREDICTION_SERVICE_BASE_URL.concat(relativeUrl);
    HttpURLConnection connection = null;
    StringBuffer strBuf = new StringBuffer();
    try {
      URL url = new URL(strUrl);

      connection = (HttpURLConnection)NetworkUtil.createConnectionWithSunHandler(url);
      connection.setDoOutput(true);
      connection.setRequestMethod("GET");
      connection.setRequestProperty("Accept", "application/json");

      // Any status other than 200, including other 2xx codes, leaves result as "{}".
      if (connection.getResponseCode() != 200) {
        Diag.ABSTRACTION_API.severe("ML service response code is : " + connection.getResponseCode());
      } else {

        BufferedReader br =
          new BufferedReader(new InputStreamReader(connection.getInputStream()));

        String output;
        // readLine drops line terminators, so a multi-line JSON body comes back joined on one
        // line.
        while ((output = br.readLine()) != null) {
          strBuf.append(output);
        }
        result = strBuf.toString();
      }

    } catch (Exception e) {
      Diag.ABSTRACTION_API.severe("Unexpected exception when trying to call the ML service:" +
                          strUrl, e);
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
    }
    return result;
  }
}
