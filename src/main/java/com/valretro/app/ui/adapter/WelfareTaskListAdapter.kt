/*
 * Shows welfare task rows, each with an icon chosen by task type, the task name and hint, and a
 * state button. A finished task (state 1) gets a grey "已完成" button that does not respond to taps.
 * An unfinished task gets a clickable button whose label and style depend on the task id. Tapping
 * it passes that id, not the row position, to the OnRecyclerViewClickListener. setListData
 * replaces the contents and redraws every row.
 */
package com.valretro.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valretro.app.R
import com.valretro.app.bean.TaskBean
import com.valretro.app.inf.OnRecyclerViewClickListener
import com.valretro.app.utils.QUtils

class WelfareTaskListAdapter(
    private var context: Context,
    private var list: MutableList<TaskBean.TaskItem>?,
    private var mType:Int,
    private var onClick:OnRecyclerViewClickListener) : RecyclerView.Adapter<WelfareTaskListAdapter.Companion.InsideOtherViewHolder>() {
    companion object {
        class InsideOtherViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val ivPic:ImageView=itemView.findViewById(R.id.item_pic)
            val tvName:TextView=itemView.findViewById(R.id.item_task_name)
            val tvHint:TextView=itemView.findViewById(R.id.item_task_hint)
            val tvState:TextView=itemView.findViewById(R.id.item_task_state)
        }
    }
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): Companion.InsideOtherViewHolder {
        return Companion.InsideOtherViewHolder(LayoutInflater.from(context).inflate(R.layout.item_welfare_task,parent,false))
    }
    override fun getItemCount(): Int
    {
        return list?.size ?: 0
    }
    override fun onBindViewHolder(holder: Companion.InsideOtherViewHolder, position: Int) {
        val task=list!![position]
        holder.tvHint.text=task.text
        holder.tvName.text=task.name
        // Only the signin, watch and share types set an icon, and any other type leaves the image
        // view unchanged.
        when(task.type){
            "signin"->{ holder.ivPic.setImageDrawable(context.getDrawable(R.mipmap.icon_task_sign)) }
            "watch"->{ holder.ivPic.setImageDrawable(context.getDrawable(R.mipmap.icon_task_play)) }
            "share"->{ holder.ivPic.setImageDrawable(context.getDrawable(R.mipmap.icon_task_invite)) }
        }
        if(task.state==1){//已完成
            holder.tvState.background= QUtils.getGradientDrawable(context,14, R.color.color_ec)
            holder.tvState.setTextColor(context.getColor(R.color.color_99))
            holder.tvState.text="已完成"
            holder.tvState.setOnClickListener(null)
        }else{//未完成
            // Default look for an unfinished task is a white fill with a 1-unit theme-colour
            // border. Id 0 below replaces it with a solid theme background.
            holder.tvState.background= QUtils.getGradientDrawable(context,14, R.color.white,
                1, R.color.theme_color)
            holder.tvState.setTextColor(context.getColor(R.color.color_33))
            // Id 0 shows "领取任务" and ids 1 to 4 show "马上完成". Any other id gets an empty label but
            // stays clickable.
            holder.tvState.text=when(task.id){
                0 -> {
                    holder.tvState.background= QUtils.getGradientDrawable(context,14, R.color.theme_color)
                    holder.tvState.setTextColor(context.getColor(R.color.color_33))
                    "领取任务"
                }
                1 ,2,3,4-> "马上完成"
                else ->""
            }
            holder.tvState.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    onClick.click(task.id)
                }

            })
        }
    }


    /**
     * The first call keeps the caller's list object itself. Later calls clear the held list and
     * copy data into it.
     */
    fun setListData(data:MutableList<TaskBean.TaskItem>){
        if(list==null){
            list=data
        }else{
            list!!.clear()
            list!!.addAll(data)
        }
        notifyDataSetChanged()
    }

}
