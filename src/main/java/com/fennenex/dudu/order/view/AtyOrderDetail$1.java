/*
 * Dispatches every click on the order-detail screen by view id, either to helpers and tasks on the
 * activity or to other screens. The order buttons decide their action by comparing their current
 * label with string resources. The pay button reads state the activity shares with its handler:
 * the static countdown count and the pay type chosen by the WeChat and Alipay rows. A server-side
 * pay-type change is requested whenever the chosen type differs from the order's stored one.
 */
package com.fennenex.dudu.order.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.fennenex.dudu.R;
import com.fennenex.dudu.alipay.Keys;
import com.fennenex.dudu.alipay.Rsa;
import com.fennenex.dudu.base.util.NBConstant;
import com.fennenex.dudu.base.util.StringUtil;
import com.fennenex.dudu.common.PayType;
import com.fennenex.dudu.order.model.StyleVo;

import java.net.URLEncoder;

class AtyOrderDetail$1 implements View.OnClickListener
{
  final AtyOrderDetail activity;

  AtyOrderDetail$1(AtyOrderDetail activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.dudu_aty_order_detail_order_style_ll:
      // get(0) assumes the order has at least one style; an empty list throws here.
      this.activity.getStyleInfo(((StyleVo)this.activity.mOrder.getStyleVoList().get(0)).getId());
      break;
    case R.id.dudu_aty_order_detail_order_manicurist_ll:
      this.activity.getManicuristInfo(this.activity.mOrder.getManicuritVo().getId());
      break;
    case R.id.order_detail_pay_ll_wx:
      // The choice is stored in the shared field and is only acted on when the pay button is
      // pressed.
      this.activity.mChoosedPayType = PayType.WEIXIN;
      this.activity.payTypeEvent(this.activity.mChoosedPayType);
      break;
    case R.id.order_detail_pay_ll_alipay:
      this.activity.mChoosedPayType = PayType.ALIPAY;
      this.activity.payTypeEvent(this.activity.mChoosedPayType);
      break;
    case R.id.order_detail_item_share:
      this.activity.mController.a(this.activity, false);
      break;
    case R.id.dudu_aty_order_detail_btn_ll_left:
      // The action depends on the visible label text, so label and string resource must match
      // exactly, or no branch runs.
      if (this.activity.btnTvLeft.getText().toString().equals(this.activity.getResources().getString(R.string.order_detail_order_btn_phone)))
      {
        // With no contact number configured, the click does nothing.
        if (!StringUtil.isEmpty(NBConstant.CONTACT_PHONE))
        {
          Uri uri = Uri.parse("tel:" + NBConstant.CONTACT_PHONE);
          // ACTION_DIAL only fills in the dialer, and the user still places the call.
          Intent intent = new Intent("android.intent.action.DIAL", uri);
          this.activity.startActivity(intent);
        }
        break;
      }
      if (this.activity.btnTvLeft.getText().toString().equals(this.activity.getResources().getString(R.string.order_detail_order_btn_cancel)))
      {
        this.activity.new PreCancelOrderTask().execute(new String[0]);
      }
      break;
    case R.id.dudu_aty_order_detail_btn_ll_right:
      if (this.activity.btnTvRight.getText().toString().equals(this.activity.getResources().getString(R.string.order_detail_order_btn_pay)))
      {
        // count holds the remaining pay seconds, decremented by the handler tick; at zero or below
        // the expiry alert is shown instead.
        if (AtyOrderDetail.count > 0)
        {
          switch (this.activity.mChoosedPayType)
          {
          case WEIXIN:
            // Only WeChat API levels at or above this fixed value can pay; lower ones get the
            // unavailable alert.
            if (this.activity.api.getWXAppSupportAPI() >= 570425345)
            {
              // The order already uses WeChat, so payment starts directly; otherwise the server is
              // first asked to switch the order's pay type.
              if (PayType.WEIXIN.toString().equalsIgnoreCase(this.activity.mOrder.getmPaytype().toString()))
              {
                this.activity.new OrderWxPayTask().execute(new String[0]);
                break;
              }
              this.activity.new OrderChangePayTypeTask().execute(new String[] { this.activity.mOrder.getId(), PayType.WEIXIN.toString() });
              break;
            }
            AlertDialog.Builder wxBuilder = new AlertDialog.Builder(this.activity);
            wxBuilder.setMessage(R.string.pay_wxversion_unavailable);
            wxBuilder.setPositiveButton(R.string.sure, new AtyOrderDetail$1$1(this));
            wxBuilder.create().show();
            break;
          case ALIPAY:
            if (PayType.ALIPAY.toString().equalsIgnoreCase(this.activity.mOrder.getmPaytype().toString()))
            {
              // remaining pay time in minutes, at least one
              int minute = 1;
              // Integer minutes, for example count 125 gives 2, while count 45 gives 0 and leaves
              // minute at 1.
              int remain = AtyOrderDetail.count / 60;
              if (remain > 0)
              {
                String params = "支付宝继续支付剩余时间为" + String.valueOf(remain) + "分钟";
                minute = remain;
              }
              String aliPayOrderInfo = Keys.getAliPayOrderInfo(this.activity.mOrder, minute);
              StringBuilder taskinfo = new StringBuilder("创建支付宝订单的请求数据 = ");
              taskinfo.append(aliPayOrderInfo);
              // The RSA signature is URL-encoded before being appended, then the request is built
              // as info&sign="sig"& followed by the sign type.
              String signedInfo = URLEncoder.encode(Rsa.sign(aliPayOrderInfo, "YOUR_ALIPAY_RSA_PRIVATE_KEY"));
              signedInfo = new StringBuilder(String.valueOf(aliPayOrderInfo)).append("&sign=\"").append(signedInfo).append("\"&").append(Keys.getSignType()).toString();
              taskinfo = new StringBuilder("处理（签名）支付宝订单后的请求数据 = ");
              taskinfo.append(signedInfo);
              // The SDK call runs on a separate thread, whose result comes back to the handler as
              // message 1.
              new AtyOrderDetail$1$2(this, signedInfo).start();
              break;
            }
            this.activity.new OrderChangePayTypeTask().execute(new String[] { this.activity.orderId, PayType.ALIPAY.toString() });
            break;
          // No pay type chosen yet, so nothing happens.
          default:
            break;
          }
          break;
        }
        // The alert's button also finishes the activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setMessage(R.string.pay_time_unavailable);
        builder.setPositiveButton(R.string.sure, new AtyOrderDetail$1$3(this));
        builder.create().show();
        break;
      }
      if (this.activity.btnTvRight.getText().toString().equals(this.activity.getResources().getString(R.string.order_detail_order_btn_cancel)))
      {
        this.activity.new PreCancelOrderTask().execute(new String[0]);
        break;
      }
      if (this.activity.btnTvRight.getText().toString().equals(this.activity.getResources().getString(R.string.order_detail_order_btn_confirm)))
      {
        this.activity.TaskFinishConfirm();
        break;
      }
      if (this.activity.btnTvRight.getText().toString().equals(this.activity.getResources().getString(R.string.order_detail_order_btn_evaluate)))
      {
        // Orders that allow a follow-up review open the additional-evaluation screen, and the rest
        // open the first evaluation; both receive the order under "order".
        if (this.activity.mOrder.isCanAddEvaluate())
        {
          Intent evaluateIntent2 = new Intent(this.activity, AtyOrderEvaluateAdditional.class);
          evaluateIntent2.putExtra("order", this.activity.mOrder);
          this.activity.startActivity(evaluateIntent2);
          break;
        }
        Intent evaluateIntent1 = new Intent(this.activity, AtyOrderEvaluate.class);
        evaluateIntent1.putExtra("order", this.activity.mOrder);
        this.activity.startActivity(evaluateIntent1);
      }
      break;
    default:
      break;
    }
  }
}
