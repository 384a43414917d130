package com.taldatec.molpay.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;

/** 
 * MOL 适配预支付验证信息类
 */
public class PrePayInfoWithMoL {
	private Context mContext;
	// 参数签名串-即cpSign
	private String sign;
	// 保存公钥
	private String publicKey;
	//存储预支付参数
	private HashMap<String ,String> payInfo = new HashMap<String ,String>();

	/**
	 * 
	 * 功能描述：取预支付验证数据
	 * 
	 * @param mContext
	 * @param productId
	 * @param productName
	 * @param productDesc
	 * @param chargeMoney
	 * @param chargeAmount
	 * @param cpSignType
	 * @param attachCode
	 * @param expandInfo
	 */
	public PrePayInfoWithMoL(Context mContext, String productId,
			String productName, String productDesc,String chargeMoney, String chargeAmount, 
			String cpSignType, String attachCode, String expandInfo) {
		this.mContext = mContext;
		payInfo.put("userName", MoLParams.channelUserId);// 渠道用户
		payInfo.put("cpId", MoLParams.channelId);// 渠道CP Id
		payInfo.put("cpGameId", MoLParams.gameId);// 乐港游戏Id
		payInfo.put("gatewayId", MoLParams.serverId);// 游戏服务器Id
		//定价
		payInfo.put("chargeMoney", chargeMoney);
		//折扣
		payInfo.put("chargeAmount", chargeAmount);
		//商品id
		payInfo.put("productId", productId);
		//游戏用户ID
		payInfo.put("roleId", MoLParams.roleId);
		// 日期格式yyyy-MM-dd HH:mm:ss
		Date nowDate = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		payInfo.put("payMentTime", dateFormat.format(nowDate));
		//附加字段
		payInfo.put("attachCode", attachCode);
		//扩展字段参数
		payInfo.put("expandInfo", expandInfo);
		//渠道版本
		payInfo.put("ver", MoLParams.channelVersion);
	}

	/**
	 * 
	 * 功能描述：返回预支付参数
	 * 
	 * @return HashMap<String,String>
	 */
	public HashMap<String ,String> getPrePayInfo(){
		return payInfo;
	}
	

	/**
	 * 
	 * 功能描述：返回预支付地址
	 *
	 * @return String
	 */
	public String getPrePayUrl(){
		Properties prop = new Properties();
		String prePayUrl = "";
		try (InputStream in = mContext.getAssets().open("property.cfg")) {
			//加载property.cfg文件
			prop.load(in);
		} catch (IOException e) {
			Log.e("LK_Platform", "not find property.cfg file on assets dir !");
			e.printStackTrace();
		}
		
		//解析配置文件
		try{
			publicKey = prop.getProperty("publicKey");
			//添加签名
			payInfo.put("sign",this.getSign());
			//是否是线上环境
			String isOnline = prop.getProperty("mol_is_online");
			//测试环境
			if (!"true".equals(isOnline)) {
				prePayUrl = prop.getProperty("mol_pre_pay_test_url");
			}
			//线上环境
			else{
				prePayUrl = prop.getProperty("mol_pre_pay_url");
			}
		}catch (Exception e) {
			Log.e("LK_Platform", "Exception: not find publicKey or  on property.cfg file !");
		}
		return prePayUrl;
	}
	
	/**
	 * 
	 * 功能描述：用渠道公钥加密参数
	 * 
	 * @return String 签名串
	 */
	private String getSign(){
		if (TextUtils.isEmpty(publicKey)) {
			throw new IllegalArgumentException("publicKey is empty, please check ok_config.cfg !");
		}
		Log.d("LK_Platform", "publicKey:"+publicKey);
		String temp =(String) payInfo.get("userName") +(String) payInfo.get("cpId")+(String) payInfo.get("cpGameId");
		try{
			RSAEncrypt rsaEncrypt = new RSAEncrypt();
			//加载公钥字符串
			rsaEncrypt.loadPublicKey(publicKey);
			//用公钥加密
			sign = new String(Base64.encode(rsaEncrypt.encrypt(rsaEncrypt.getPublicKey(), temp.getBytes()),Base64.NO_WRAP));
		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalArgumentException("publicKey can't sign the pay parameters !", e);
		}
		return sign;
	}
}
