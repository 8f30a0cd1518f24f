/*
 * Static helpers that remove duplicates from a list in place, round doubles, copy arrays into
 * collections, look up array elements and derive web application directories from where a class
 * was loaded. getWebInfPath and getWebRoot both start from getWebClassesPath and cut that path
 * further.
 */
package com.lorvetro.util;

import java.io.File;
import java.math.BigDecimal;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * CommonUtil 通用工具函数类<br/>
 */
public final class CommonUtil
{

	/**
	 * 当没有找到指定元素则返回此值
	 */
	private static final int ELEMENT_NOT_FOUND = -1;

	/**
	 * 私有构造方法（该类不能实例化,必须使用静态方法来调用）<br/>
	 */
	private CommonUtil()
	{

	}

	/**
	 * removeDuplication<br/>
	 * 去掉List中的重复数据<br/>
	 * @param list 需要去掉List中的重复元素
	 */
	public static void removeDuplication(List<?> list)
	{
		// The list must support clear and addAll; rebuilding it from a HashSet leaves elements in
		// hash order, not input order.
		if(StringUtil.isEmpty(list))
		{
			throw new NullPointerException("List \u96c6\u5408\u5bf9\u8c61\u4e3a\u7a7a");
		}
		Set<Object> set = new HashSet<Object>(list);
		list.clear();
		@SuppressWarnings("unchecked")
		List<Object> ls = (List<Object>)list;
		ls.addAll(set);
	}

	/**
	 * removeDuplicationWithOrder<br/>
	 * 去掉List中的重复数据(使用有序方式)<br/>
	 * @param list 需要去掉List中的重复元素
	 */
	public static void removeDuplicationWithOrder(List<?> list)
	{
		if(StringUtil.isEmpty(list))
		{
			throw new NullPointerException("List \u96c6\u5408\u5bf9\u8c61\u4e3a\u7a7a");
		}
		Set<Object> set = new HashSet<Object>();
		List<Object> newList = new ArrayList<Object>();
		// set.add returns false on repeats, so only first occurrences are kept, in order: [b, a,
		// b, c, a] becomes [b, a, c].
		for(Iterator<?> iter = list.iterator(); iter.hasNext();)
		{
			Object element = iter.next();
			if(set.add(element))
			{
				newList.add(element);
			}
		}
		list.clear();
		@SuppressWarnings("unchecked")
		List<Object> arr = (List<Object>)list;
		arr.addAll(newList);
	}

	/**
	 * round<br/>
	 * 数据保留指定小数点
	 * @param value 需要处理的数据
	 * @param scale 指定小数点
	 * @return double<br/>保留对应位数小数点
	 */
	public static double round(double value,int scale)
	{
		if(scale < 0)
		{
			throw new IllegalArgumentException("The scale must be a positive integer or zero");
		}
		// Double.toString keeps the digits as printed, so round(2.675, 2) rounds "2.675" half up
		// to 2.68 rather than working from the double's binary value.
		BigDecimal b = new BigDecimal(Double.toString(value));
		BigDecimal one = new BigDecimal("1");
		// Dividing by one only applies the scale and rounding; at scale 0, -2.5 becomes -3.0.
		return b.divide(one,scale,BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * convertArrayToCollection<br/>
	 * 转化数组对象为集合对象,空元素不加入集合<br/>
	 * @param arrayValue 数组对象
	 * @param collection 集合对象
	 * @param <T> 类属性
	 */
	public static <T>void convertArrayToCollection(T[] arrayValue,Collection<T> collection)
	{
		if(StringUtil.isEmpty(arrayValue))
		{
			return;
		}
		for(T value : arrayValue)
		{
			if(!StringUtil.isEmpty(value))
			{
				collection.add(value);
			}
		}
	}

	/**
	 * existInArray<br/>
	 * 判断元素是否存在此数组中
	 * @param array 数组
	 * @param element 元素信息
	 * @return boolean 存在返回true,否则返回false
	 */
	public static boolean existInArray(Object[] array,Object element)
	{
		if(CommonUtil.indexOf(array,element) != ELEMENT_NOT_FOUND)
		{
			return true;
		}
		return false;
	}

	/**
	 * indexOf<br/>
	 * 查询元素在数组中的索引值,如果没有包含索引信息则返回-1
	 * @param array 数组
	 * @param element 元素信息
	 * @return 元素在数组中的索引值,如果没有包含索引信息则返回-1
	 */
	private static int indexOf(Object[] array,Object element)
	{
		if(array == null)
		{
			return ELEMENT_NOT_FOUND;
		}
		if(element == null)
		{
			// A null element is matched by identity, since equals cannot be called on it;
			// otherwise the first equal element's index is returned.
			for(int i = 0; i < array.length; i++)
			{
				if(array[i] == null)
				{
					return i;
				}
			}
		}
		else
		{
			for(int i = 0; i < array.length; i++)
			{
				if(element.equals(array[i]))
				{
					return i;
				}
			}
		}
		return ELEMENT_NOT_FOUND;
	}

	/**
	 * getWebClassesPath<br/>
	 * 获取Web应用的classes目录。
	 * @param webClass web项目中的某个类
	 * @return web项目的classes目录路径
	 */
	public static String getWebClassesPath(Class webClass)
	{
		String path=webClass.getProtectionDomain().getCodeSource().getLocation().toString();
		File file=new File(URI.create(path));
		String abPath=file.getAbsolutePath();
		// For a file location such as a jar under WEB-INF, the path is cut after the seven
		// characters of that name and classes is appended, so /app/WEB-INF/lib/x.jar gives
		// /app/WEB-INF/classes; a directory is returned unchanged.
		if(file.isFile()){
			if(abPath.indexOf("WEB-INF")==-1){
				return abPath;
			}
			abPath=abPath.substring(0, abPath.indexOf("WEB-INF") + 7)+File.separator+"classes";
		}
		return abPath;
	}
	
	/**
	 * getWebInfPath<br/>
	 * 获取Web应用的后缀名为WEB-INF的目录的路径。
	 * @param webClass web项目中的某个类
	 * @return web项目的后缀名为WEB-INF的目录的路径
	 */
	public static String getWebInfPath(Class webClass)
	{
		String path = getWebClassesPath(webClass);
		if(path.indexOf("WEB-INF")!=-1){
			// /app/WEB-INF/classes becomes /app/WEB-INF; without WEB-INF the path is returned as
			// is.
			return path.substring(0, path.indexOf("WEB-INF") + 7);
		}
		return path;
	}
	
	/**
	 * getWebRoot<br/>
	 * 获取Web项目的后缀名为WebRoot的目录的路径。
	 * @param webClass web项目中的某个类
	 * @return web项目的后缀名为WebRoot的目录的路径
	 */
	public static String getWebRoot(Class webClass)
	{
		String path = getWebClassesPath(webClass);
		if(path.indexOf("WebRoot")!=-1){
			// Cuts after the seven characters of WebRoot, so /p/WebRoot/WEB-INF/classes becomes
			// /p/WebRoot.
			return path.substring(0, path.indexOf("WebRoot") + 7);
		}
		return path;
	}

}
