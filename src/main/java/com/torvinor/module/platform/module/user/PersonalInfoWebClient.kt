package com.torvinor.module.platform.module.user

import com.torvinor.support.basewebview.common.view.BaseWebClient

/** Client of the personal-info page. */
class PersonalInfoWebClient : BaseWebClient()
