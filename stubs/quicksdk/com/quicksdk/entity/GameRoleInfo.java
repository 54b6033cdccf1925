/* Stand-in for the QuickSDK channel library (see README). */
package com.quicksdk.entity;

/** The game role reported to the library. */
public class GameRoleInfo {

	private String serverID, serverName, gameRoleName, gameRoleID, gameUserLevel, vipLevel,
			gameBalance, partyName, roleCreateTime, partyId, gameRoleGender, gameRolePower,
			partyRoleId, partyRoleName, professionId, profession, friendlist;

	public String getServerID() { return serverID; }

	public void setServerID(String serverID) { this.serverID = serverID; }

	public String getServerName() { return serverName; }

	public void setServerName(String serverName) { this.serverName = serverName; }

	public String getGameRoleName() { return gameRoleName; }

	public void setGameRoleName(String gameRoleName) { this.gameRoleName = gameRoleName; }

	public String getGameRoleID() { return gameRoleID; }

	public void setGameRoleID(String gameRoleID) { this.gameRoleID = gameRoleID; }

	public String getGameUserLevel() { return gameUserLevel; }

	public void setGameUserLevel(String gameUserLevel) { this.gameUserLevel = gameUserLevel; }

	public String getVipLevel() { return vipLevel; }

	public void setVipLevel(String vipLevel) { this.vipLevel = vipLevel; }

	public String getGameBalance() { return gameBalance; }

	public void setGameBalance(String gameBalance) { this.gameBalance = gameBalance; }

	public String getPartyName() { return partyName; }

	public void setPartyName(String partyName) { this.partyName = partyName; }

	public String getRoleCreateTime() { return roleCreateTime; }

	public void setRoleCreateTime(String roleCreateTime) { this.roleCreateTime = roleCreateTime; }

	public void setPartyId(String partyId) { this.partyId = partyId; }

	public void setGameRoleGender(String gameRoleGender) { this.gameRoleGender = gameRoleGender; }

	public void setGameRolePower(String gameRolePower) { this.gameRolePower = gameRolePower; }

	public void setPartyRoleId(String partyRoleId) { this.partyRoleId = partyRoleId; }

	public String getPartyRoleName() { return partyRoleName; }

	public void setPartyRoleName(String partyRoleName) { this.partyRoleName = partyRoleName; }

	public void setProfessionId(String professionId) { this.professionId = professionId; }

	public void setProfession(String profession) { this.profession = profession; }

	public void setFriendlist(String friendlist) { this.friendlist = friendlist; }
}
