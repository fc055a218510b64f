package com.valretro.app.ui.adapter

// 排行页的 ViewPager adapter：与下载页的 DownloadFragmentAdapter 相同
typealias RankingFragmentAdapter = DownloadFragmentAdapter
