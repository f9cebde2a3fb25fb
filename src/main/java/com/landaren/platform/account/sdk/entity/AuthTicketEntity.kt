/*
 * A server reply that holds an optional auth ticket.
 */
package com.landaren.platform.account.sdk.entity

class AuthTicketEntity(val ticket: String? = null)
