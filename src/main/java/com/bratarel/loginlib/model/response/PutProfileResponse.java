/*
 * Adds no fields; no updated profile is read from it.
 */
package com.bratarel.loginlib.model.response;

public class PutProfileResponse extends ResponseModel {
}
