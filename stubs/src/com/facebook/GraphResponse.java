// Stands in for the Facebook SDK's GraphResponse.
package com.facebook;

/**
 * Response of a graph request; its callers read only the JSON object handed beside it.
 */
public class GraphResponse {
}
