/*
 * Holds the settings and status of one WAN interface, with separate IPv4 and IPv6 address, gateway
 * and DNS fields, and passes it between processes as a Parcel. writeToParcel writes all twenty
 * fields, and CREATOR reads them back through the setters; both follow one fixed order. The VLAN
 * id and 802.1p priority are the only ints and come fifth and sixth. Every other field is a
 * String, so a null value survives the round trip.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * WAN口详细信息
 * 
 *
 */
public class WanDetailInfo implements Parcelable
{
	/**
	 * 单个WAN口索引
	 */
	private String index;
	
	/**
	 * WAN口名
	 */
	private String ifName;
	
	/**
	 * WAN接口下绑定的WAN连接链路的业务列表
	 */
	private String serviceList;
	
	/**
	 * IPv4模式下该连接类型将为客户端PPPoE；IPv6模式下只支持DHCPv6方式
	 */
	private String connectionType;
	
	/**
	 * VLANID
	 */
	private int vlanId;
	
	/**
	 * 802.1p
	 */
	private int ieee8021p;
	
	/**
	 * WAN口连接状态
	 */
	private String connectionStatus;
	
	/**
	 * 静态IP地址
	 */
	private String ipAddress;
	
	/**
	 * 子网掩码
	 */
	private String subNetMask;
	
	/**
	 * 网关
	 */
	private String gateway;
	
	/**
	 * DNS1
	 */
	private String dns1;
	
	/**
	 * DNS2
	 */
	private String dns2;
	
	/**
	 * IPv6下的WAN口连接状态
	 */
	private String ipv6ConnectionStatus;
	
	/**
	 * IPv6静态IP地址
	 */
	private String ipv6IpAddress;
	
	/**
	 * IPv6地址前缀长度
	 */
	private String ipv6PrefixLength;
	
	/**
	 * IPv6网关
	 */
	private String ipv6Gateway;
	
	/**
	 * IPv6 DNS1
	 */
	private String ipv6Dns1;
	
	/**
	 * IPv6 DNS2
	 */
	private String ipv6Dns2;
	
	/**
	 * IPv6前缀
	 */
	private String ipv6Prifix;
	
	/**
	 * IPv4 push IPv6信息时的类型
	 */
	private String ipProtocol;
	
	/**
     * {@inheritDoc}
     * 
     * @return 0
     */
     @Override
     public int describeContents()
     {
         // No special objects such as file descriptors are carried, so the content flags are 0.
         return 0;
     }

     /**
      * {@inheritDoc}
      * 
      * @param dest 其中包含了需要序列化的各个字段
      * @param flags 序列化标志
      * @see Parcelable
      */
     @Override
     public void writeToParcel(Parcel dest, int flags)
     {
    	 // Identity and service fields come first, and createFromParcel reads them in this same
    	 // order.
    	 dest.writeString(index);
    	 dest.writeString(ifName);
    	 dest.writeString(serviceList);
    	 dest.writeString(connectionType);
    	 // Two ints follow the four strings; moving either one breaks the reading of every later
    	 // field.
    	 dest.writeInt(vlanId);
    	 dest.writeInt(ieee8021p);
    	 // IPv4 block: status, address, mask, gateway, then both DNS servers.
    	 dest.writeString(connectionStatus);
    	 dest.writeString(ipAddress);
    	 dest.writeString(subNetMask);
    	 dest.writeString(gateway);
    	 dest.writeString(dns1);
    	 dest.writeString(dns2);
    	 // IPv6 block: status, address, prefix length, gateway, two DNS servers, then the prefix.
    	 dest.writeString(ipv6ConnectionStatus);
    	 dest.writeString(ipv6IpAddress);
    	 dest.writeString(ipv6PrefixLength);
    	 dest.writeString(ipv6Gateway);
    	 dest.writeString(ipv6Dns1);
    	 dest.writeString(ipv6Dns2);
    	 dest.writeString(ipv6Prifix);
    	 // Last value written. A new field must be added after it and read at the end of
    	 // createFromParcel.
    	 dest.writeString(ipProtocol);
     }

     public static final Creator<WanDetailInfo> CREATOR = new Creator<WanDetailInfo>()
     {
         public WanDetailInfo createFromParcel(Parcel source)
         {
         	// Starts from the default no-argument object and fills it in write order.
         	WanDetailInfo wanDetailInfo = new WanDetailInfo();
         	wanDetailInfo.setIndex(source.readString());
         	wanDetailInfo.setIfName(source.readString());
         	wanDetailInfo.setServiceList(source.readString());
         	wanDetailInfo.setConnectionType(source.readString());
         	// Read as ints to match the writeInt calls for the VLAN id and 802.1p fields.
         	wanDetailInfo.setVlanId(source.readInt());
         	wanDetailInfo.setIeee8021p(source.readInt());
         	wanDetailInfo.setConnectionStatus(source.readString());
         	wanDetailInfo.setIpAddress(source.readString());
         	wanDetailInfo.setSubNetMask(source.readString());
         	wanDetailInfo.setGateway(source.readString());
         	wanDetailInfo.setDns1(source.readString());
         	wanDetailInfo.setDns2(source.readString());
         	// IPv6 fields are read in the same order they were written.
         	wanDetailInfo.setIpv6ConnectionStatus(source.readString());
         	wanDetailInfo.setIpv6IpAddress(source.readString());
         	wanDetailInfo.setIpv6PrefixLength(source.readString());
         	wanDetailInfo.setIpv6Gateway(source.readString());
         	wanDetailInfo.setIpv6Dns1(source.readString());
         	wanDetailInfo.setIpv6Dns2(source.readString());
         	wanDetailInfo.setIpv6Prifix(source.readString());
         	wanDetailInfo.setIpProtocol(source.readString());
             return wanDetailInfo;
         }

         public WanDetailInfo[] newArray(int size)
         {
             // Returns an array of null entries for the given size, as the Creator contract
             // requires.
             return new WanDetailInfo[size];
         }
     };

	public String getIndex()
	{
		return index;
	}


	public void setIndex(String index)
	{
		this.index = index;
	}


	public String getIfName()
	{
		return ifName;
	}


	public void setIfName(String ifName)
	{
		this.ifName = ifName;
	}


	public String getServiceList()
	{
		return serviceList;
	}


	public void setServiceList(String serviceList)
	{
		this.serviceList = serviceList;
	}


	public String getConnectionType()
	{
		return connectionType;
	}


	public void setConnectionType(String connectionType)
	{
		this.connectionType = connectionType;
	}


	public int getVlanId()
	{
		return vlanId;
	}


	/**
	 * Any int is stored as given; no VLAN range is checked here.
	 */
	public void setVlanId(int vlanId)
	{
		this.vlanId = vlanId;
	}


	public String getConnectionStatus()
	{
		return connectionStatus;
	}


	public void setConnectionStatus(String connectionStatus)
	{
		this.connectionStatus = connectionStatus;
	}


	public String getIpAddress()
	{
		return ipAddress;
	}


	public void setIpAddress(String ipAddress)
	{
		this.ipAddress = ipAddress;
	}


	public String getSubNetMask()
	{
		return subNetMask;
	}


	public void setSubNetMask(String subNetMask)
	{
		this.subNetMask = subNetMask;
	}


	public String getGateway()
	{
		return gateway;
	}


	public void setGateway(String gateway)
	{
		this.gateway = gateway;
	}


	public String getDns1()
	{
		return dns1;
	}


	public void setDns1(String dns1)
	{
		this.dns1 = dns1;
	}


	public String getDns2()
	{
		return dns2;
	}


	public void setDns2(String dns2)
	{
		this.dns2 = dns2;
	}


	public String getIpv6ConnectionStatus()
	{
		return ipv6ConnectionStatus;
	}


	public void setIpv6ConnectionStatus(String ipv6ConnectionStatus)
	{
		this.ipv6ConnectionStatus = ipv6ConnectionStatus;
	}


	public String getIpv6IpAddress()
	{
		return ipv6IpAddress;
	}


	public void setIpv6IpAddress(String ipv6IpAddress)
	{
		this.ipv6IpAddress = ipv6IpAddress;
	}


	public String getIpv6PrefixLength()
	{
		return ipv6PrefixLength;
	}


	public void setIpv6PrefixLength(String ipv6PrefixLength)
	{
		this.ipv6PrefixLength = ipv6PrefixLength;
	}


	public String getIpv6Gateway()
	{
		return ipv6Gateway;
	}


	public void setIpv6Gateway(String ipv6Gateway)
	{
		this.ipv6Gateway = ipv6Gateway;
	}


	public String getIpv6Dns1()
	{
		return ipv6Dns1;
	}


	public void setIpv6Dns1(String ipv6Dns1)
	{
		this.ipv6Dns1 = ipv6Dns1;
	}


	public String getIpv6Dns2()
	{
		return ipv6Dns2;
	}


	public void setIpv6Dns2(String ipv6Dns2)
	{
		this.ipv6Dns2 = ipv6Dns2;
	}


	public String getIpv6Prifix()
	{
		return ipv6Prifix;
	}


	public void setIpv6Prifix(String ipv6Prifix)
	{
		this.ipv6Prifix = ipv6Prifix;
	}


	public int getIeee8021p()
	{
		return ieee8021p;
	}


	/**
	 * Stored as given, with no range check.
	 */
	public void setIeee8021p(int ieee8021p)
	{
		this.ieee8021p = ieee8021p;
	}


	public String getIpProtocol()
	{
		return ipProtocol;
	}


	public void setIpProtocol(String ipProtocol)
	{
		this.ipProtocol = ipProtocol;
	}
	
	
}
