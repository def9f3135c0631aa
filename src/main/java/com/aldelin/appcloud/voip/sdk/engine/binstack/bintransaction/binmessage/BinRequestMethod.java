/*
 * Defines the request method codes as public byte constants, and builds a reverse map at class
 * load so that get turns a code back into its constant name. The field initializer runs first and
 * the static block then replaces that map. Group and EWBService share 0x10, so only one of those
 * two names is kept for that code.
 */
package com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * @ 请求命令枚举
 */
public class BinRequestMethod
{
	/**
	 * 登录
	 */
	public final static byte Logon		= 0x01, 
			
	/**
	 * 交换
	 */
	Exchange 							= 0x02, 
	
	/**
	 * 频道 
	 */
	Channel 							= 0x03, 
	
	/**
	 * 频道通知
	 */
	ChannelNotify 						= 0x04,
	
	/**
	 * 保持活跃
	 */
	KeepAlive 							= 0x05, 
	
	/**
	 * 嗅探
	 */
	Sniffer 							= 0x06,
	
	/**
	 * 嗅探通知
	 */
	SnifferNotify 						= 0x07, 
	
	/**
	 * 通知
	 */
	Notify 								= 0x0A,
	
	/**
	 * 询问，问
	 */
	Ask									= 0x0B,
	
	/**
	 * 正在输入
	 */
	Typing								= 0x0C,
	
	/**
	 * 取
	 */
	Take								= 0x0F,
	
	/**
	 * 服务
	 */
	Service								= 0x51,
	
	/**
	 * 消息
	 */
	Message 							= 0x52, 
	
	/**
	 * 回复
	 */
	Reply 								= 0x53,
	
	/**
	 * 读回复
	 */
	ReadReply 							= 0x54,
	
	/**
	 * 联系人
	 */
	Contact 							= (byte) 0x80, 
	
	/**
	 * 组
	 */
	Group 								= 0x10, 
	
	/**
	 * 组消息
	 */
	GroupMessage						= 0x11,
	
	/**
	 * EWB服务（与组命令同值）
	 */
	EWBService							= Group,
	
	/**
	 * 配置
	 */
	Config 								= 0x12, 
	
	/**
	 * 报告
	 */
	Report 								= 0x19,
	
	/**
	 * 通讯录
	 */
	PhoneBook 							= 0x1A, 
	
	/**
	 * 表情
	 */
	Emoticon 							= 0x1B,
	
	/**
	 * 会话
	 */
	Session 							= 0x7C,
	
	/**
	 * 视频
	 */
	Video								= 0x1C,
	
	/**
	 * 验证
	 */
	Verify								= 0x17, 
	
	/**
	 * 数据
	 */
	Data								= 0x15,

    /**
     * 社交服务
     */
    Social                              = 0x62,

    /**
     * 社交通知
     */
    SocialNotify                        = 0x64,
	
	/**
	 * 网络状态
	 */
	NetworkState						= 0x7D,
	
	/**
	 * 未知命令
	 */
	Unknown 							= 0x7E,
	
	/**
	 * 点对点服务
	 */
	PPService							= 0x1E,
	
	/**
	 * 点对点消息
	 */
	PPMessage							= 0x1F,

	/**
	 * 机器人消息
	 */
	RobotMessage						= 0x20,

	RMC									= 0x21;
	

	private static HashMap<Byte, String>	_map	= new HashMap<Byte, String>();
	/**
	 * Returns the constant name for a code, or null when no constant has that value.
	 */
	public static String get(byte code)
	{
		return _map.get(code);
	}
	static
	{
		try
		{
			// Class.forName on this class's own name yields BinRequestMethod.class; getFields
			// lists only public fields, so the private map is not among them.
			Field[] fields = Class.forName(BinRequestMethod.class.getCanonicalName()).getFields();
			_map = new HashMap<Byte, String>();
			for(Field field : fields)
			{
				try
				{
					// getByte(null) reads the static value, and a field that cannot be read as a
					// byte is skipped. For a repeated value, the name put later wins; reflection
					// order is unspecified, so 0x10 may map to either Group or EWBService.
					_map.put(field.getByte(null), field.getName());
				}
				catch(Exception e)
				{
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
