/*
 * The app's cloud functions, written for this machine's parse-server from what the app sends
 * and reads back. Each works on the stored data; follows go through the Instagram API
 * replacement (INSTAGRAM_API).
 */
const INSTAGRAM_API = process.env.INSTAGRAM_API;
const master = { useMasterKey: true };

async function getUser(id) {
  return new Parse.Query(Parse.User).get(id, master);
}

async function getAppTypeMaster(bundleIdentifier) {
  return new Parse.Query('AppTypeMaster').equalTo('BundleIdentifier', bundleIdentifier).first(master);
}

Parse.Cloud.define('GetNewInstagramAppID', async (req) => {
  const app = await new Parse.Query('InstagramApp').equalTo('bundleID', req.params.bundleID).first(master);
  if (!app) throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'No Instagram app for this bundle');
  return { getResult: app };
});

// A user's password is their Instagram access token: it takes a new token only once Instagram
// says that the token is the user's own.
Parse.Cloud.define('UpdateUserPassword', async (req) => {
  const p = req.params;
  const response = await fetch(`${INSTAGRAM_API}/users/self?access_token=${encodeURIComponent(p.accessToken)}`);
  const user = await new Parse.Query(Parse.User).equalTo('username', p.username).first(master);
  if (!response.ok || (await response.json()).data.id !== p.userId || !user || user.get('userId') !== p.userId) {
    throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'This token is not the user\'s');
  }
  try {
    await Parse.User.verifyPassword(p.username, p.accessToken);
  } catch (e) {
    user.setPassword(p.accessToken);
    await user.save(null, master);
  }
  return 'Updated';
});

Parse.Cloud.define('EncounterError', async (req) => {
  const p = req.params;
  const row = new Parse.Object('ErrorLog');
  for (const key of ['username', 'usernameToFollow', 'type', 'errorCode', 'errorType', 'errorMessage']) row.set(key, p[key]);
  await row.save(null, master);
  // An OAuth error means the token or client can't be used again.
  return { errorType: /OAuth/.test(p.errorType) ? 'Error' : 'Warning' };
});

Parse.Cloud.define('UpdateUserCoins', async (req) => {
  const p = req.params;
  const user = await getUser(p.user_id);
  let coins;
  if (p.type === 'purchse') {
    const product = await new Parse.Query('_Product').equalTo('productIdentifier', p.productidentifier).first(master);
    if (!product) throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'Unknown product');
    coins = product.get('coins') || 0;
    if (/PremiumUsers$/.test(p.productidentifier)) user.set('FeatureType', 'Premium');
  } else {
    const appType = await getAppTypeMaster(p.bundleIdentifier);
    if (p.type === 'watch a trailer') coins = appType.get('WatchTrailerCoins');
    else if (p.type === 'write a review') coins = appType.get('WriteReviewCoins');
    else throw new Parse.Error(Parse.Error.INVALID_QUERY, 'Unknown type');
  }
  user.increment('availableCoins', coins);
  user.increment('totalCoins', coins);
  await user.save(null, master);
  return `Added ${coins} coins`;
});

Parse.Cloud.define('followUser', async (req) => {
  const p = req.params;
  const response = await fetch(`${INSTAGRAM_API}/users/${p.followInstagramUserID}/relationship`, {
    method: 'POST',
    body: new URLSearchParams({ action: 'follow', access_token: p.actionUserAccessToken }),
  });
  if (!response.ok) {
    throw new Parse.Error(Parse.Error.SCRIPT_FAILED, `Instagram follow failed: ${await response.text()}`);
  }
  const user = await getUser(p.actionUserID);
  user.increment('availableCoins', Math.round(p.coinsToIncreament));
  user.increment('totalCoins', Math.round(p.coinsToIncreament));
  await user.save(null, master);
  if (p.isCampaignFromServer) {
    const campaign = await new Parse.Query('Campaigns').get(p.campaignId, master);
    campaign.increment('UsedPromotions');
    if (campaign.get('UsedPromotions') >= campaign.get('RequestedPromotions')) campaign.set('IsFinished', true);
    await campaign.save(null, master);
  }
  return { saveResult: JSON.stringify({ objectId: user.id, availableCoins: user.get('availableCoins') }) };
});

Parse.Cloud.define('GetCampaignsFromCampaign', async (req) => {
  const p = req.params;
  const skip = p.RecentChange ? 0 : p.RecentLimit || 0;
  const campaigns = await new Parse.Query('Campaigns')
    .equalTo('IsFinished', false)
    .notEqualTo('InstagramUserId', p.userId)
    .include('userId')
    .descending('createdAt')
    .skip(skip)
    .limit(20)
    .find(master);
  // Past the last page the next call starts again from the newest.
  return { getResult: campaigns, RecentLimit: campaigns.length ? skip + campaigns.length : 0, RecentOrder: 'descending', RecentChange: false };
});

Parse.Cloud.define('startNewCampaign', async (req) => {
  const p = req.params;
  const user = await getUser(p.user_id);
  const cost = p.coinsDeductOnFollow * p.requestedPromotions;
  if (user.get('availableCoins') < cost) {
    throw new Parse.Error(Parse.Error.VALIDATION_ERROR, 'Not enough coins for this campaign');
  }
  const campaign = new Parse.Object('Campaigns', {
    userId: user,
    InstagramUserId: p.instagramUserId,
    RequestedPromotions: p.requestedPromotions,
    UsedPromotions: 0,
    IsFinished: false,
    IsClearAsCompleted: false,
    IsPremium: user.get('FeatureType') === 'Premium',
  });
  await campaign.save(null, master);
  user.increment('availableCoins', -cost);
  user.increment('usedCoins', cost);
  await user.save(null, master);
  return { campaign };
});

Parse.Cloud.define('saveSharePhotoDetails', async (req) => {
  const p = req.params;
  const row = new Parse.Object('SharePhotoEarnCoins', {
    userId: Parse.User.createWithoutData(p.userId),
    IGUserId: p.IGUserId,
    isEarned: p.isEarned,
    coinsEarned: p.coinsEarned,
    shareType: p.shareType,
    compareCaption: p.compareCaption,
  });
  return row.save(null, master);
});

Parse.Cloud.define('CheckUser', async (req) => {
  const user = await getUser(req.params.id);
  user.set('IsBlock', true);
  await user.save(null, master);
  return 'Blocked';
});
