/*
 * Carries no fields, so only its type conveys anything to receivers.
 */
package com.bratarel.life.event;

public class AddressUpdateEvent {
    public AddressUpdateEvent(){
    }
}
