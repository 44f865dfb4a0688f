/*
 * Empty base type for sync request bodies; it declares no members.
 */
package com.dorleto.sync.request;

public class BaseRequest {
}
