package com.valretro.app.ui.adapter

// 首页的 ViewPager adapter：与下载页的 DownloadFragmentAdapter 相同
typealias HomeFragmentAdapter = DownloadFragmentAdapter
