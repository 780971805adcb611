/*
 * A logout reply that carries only BaseResponse's status and message.
 */
package com.pelvenor.luckywheel.config;

public class LogoutResponse extends BaseResponse {
}
