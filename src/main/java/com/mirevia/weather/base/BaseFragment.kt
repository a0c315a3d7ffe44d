package com.mirevia.weather.base

import android.app.Fragment

/**
 * 项目内fragment的基类，ModuleActivity按名称加载的即是它
 */
open class BaseFragment : Fragment()
