/*
 * Has no fields or methods, so receivers can only match on its type.
 */
package com.bratarel.life.model.EventBus;

public class GetUDResult {
}
