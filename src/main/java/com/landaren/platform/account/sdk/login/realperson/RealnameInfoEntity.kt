/*
 * The real-name info passed to IGetRealnameInfoCallback; it declares no fields.
 */
package com.landaren.platform.account.sdk.login.realperson

class RealnameInfoEntity
