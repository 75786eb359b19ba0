/*
 * Wraps a billing response code with a readable message: a result counts as success only when the
 * code is 0, and both constructor branches put BillingHelper's description of the code into the
 * message.
 */
package com.belvevo.fastcharger.batterysaver.billing;

public class IabResult {
  int responseCode;
  String message;

  public IabResult(int response, String message) {
    responseCode = response;
    if (message == null || message.trim().length() == 0) {
      this.message = BillingHelper.getResponseDesc(response);
    }
    else {
      this.message = message + " (response: " + BillingHelper.getResponseDesc(response) + ")";
    }
  }
  
  public String getMessage() {
    return message;
  }

  @Override
  public String toString() {
    return "IabResult: " + getMessage();
  }
  
  public boolean isFailure() {
    return !isSuccess();
  }
  public boolean isSuccess() {
    return responseCode == 0;
  }
}
