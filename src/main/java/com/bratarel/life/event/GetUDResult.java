/*
 * Empty class with no fields or methods; instances carry only their type.
 */
package com.bratarel.life.event;

public class GetUDResult {
}
