/*
 * FastFollow's backend on this machine: parse-server (on PostgreSQL) with the app's cloud code
 * under /parse, and the Instagram API v1 replacement (instagram.js) beside it. Seeds the rows
 * the app reads on a new database.
 */
const express = require('express');
const http = require('http');
const fs = require('fs');
const { FileSystemAdapter, ParseServer } = require('parse-server');
const instagram = require('./instagram');

const PORT = process.env.PORT || 1337;
const BASE = `http://localhost:${PORT}`;
process.env.INSTAGRAM_API = `${BASE}/v1`;

const BUNDLE = 'com.ixmerel.FastFollowAndroid';

async function seed() {
  const master = { useMasterKey: true };
  if (await new Parse.Query('AppTypeMaster').first(master)) return;

  for (const [name, fields] of Object.entries({
    Campaigns: { userId: ['Pointer', '_User'], InstagramUserId: 'String', RequestedPromotions: 'Number', UsedPromotions: 'Number', IsFinished: 'Boolean', IsClearAsCompleted: 'Boolean', IsPremium: 'Boolean' },
    SharePhotoEarnCoins: { userId: ['Pointer', '_User'], IGUserId: 'String', isEarned: 'Boolean', coinsEarned: 'Number', shareType: 'String', compareCaption: 'String' },
    ReturnCoinsTrack: { username: 'String', message: 'String' },
  })) {
    const schema = new Parse.Schema(name);
    for (const [field, type] of Object.entries(fields)) {
      if (Array.isArray(type)) schema.addPointer(field, type[1]);
      else schema.addField(field, type);
    }
    await schema.save();
  }

  await new Parse.Object('AppTypeMaster', {
    BundleIdentifier: BUNDLE, FreeCoins: 50, WatchTrailerCoins: 5, WriteReviewCoins: 10,
    coinsDeductOnFollow: 2, coinsDeductOnFollowPremium: 1, coinsEarnOnFollow: 2, coinsEarnOnFollowPremium: 3,
    coinsEarnOnSharePhotoFacebook: 15, coinsEarnOnSharePhotoInstagram: 20, coinsEarnOnSharePhotoTwitter: 10,
    coinsRequiredToPromote: 10, inviteFriendEarnCoins: 10, inviteFriendLimit: 5, isWriteReviewCoinText: true,
    maxLimitForFollowCampaign: 100, minLimitForFollowCampaign: 5, isFeedCampaignEnabled: false,
    isMaintenance: false, latestVersion: '1.0', latestVersionCode: 1,
  }).save(null, master);

  await new Parse.Object('InstagramApp', {
    bundleID: BUNDLE, clientId: 'ff-android-client', redirectURL: `${BASE}/oauth/redirect`,
  }).save(null, master);

  const icon = await new Parse.File('coins.png', { base64: fs.readFileSync(`${__dirname}/picture.png`).toString('base64') }).save(master);
  const products = [
    ['Premium User', 'com.ixmerel.FastFollowAndroid.PremiumUsers', 4.99, 0, 4, null],
    ['100 Coins', 'com.ixmerel.FastFollowAndroid.100Coins', 0.99, 100, 1, null],
    ['550 Coins', 'com.ixmerel.FastFollowAndroid.550Coins', 4.99, 550, 2, 'Sale!'],
    ['1200 Coins', 'com.ixmerel.FastFollowAndroid.1200Coins', 9.99, 1200, 3, '+20% extra'],
  ];
  for (const [title, productIdentifier, price, coins, order, extraText] of products) {
    await new Parse.Object('_Product', {
      appIdentifier: BUNDLE, title, subtitle: title, productIdentifier, price, coins, order, extraText,
      downloadName: productIdentifier, icon,
    }).save(null, master);
  }

  await Parse.Config.save({ blacklistedPackages: ['com.example.coinhack'] });

  // Users of the Instagram replacement who already have accounts, coins and a campaign.
  for (const [username, userId, accessToken, coins, requested] of [['bob_ff', '1002', 'token-bob', 40, 5], ['carol_ff', '1003', 'token-carol', 30, 3]]) {
    const user = new Parse.User({
      username, password: accessToken, userId, accessToken, availableCoins: coins, totalCoins: coins, usedCoins: 0,
      FeatureType: 'NonPremium', IsBlock: false, avtarUrl: `${BASE}/pictures/${userId}.png`,
    });
    await user.signUp(null, master);
    await new Parse.Object('Campaigns', {
      userId: user, InstagramUserId: userId, RequestedPromotions: requested, UsedPromotions: 0,
      IsFinished: false, IsClearAsCompleted: false, IsPremium: false,
    }).save(null, master);
  }

  for (const message of ['5 coins were returned to you: a follower left your campaign.', 'Welcome to FastFollow!']) {
    await new Parse.Object('ReturnCoinsTrack', { username: 'alice_ff', message }).save(null, master);
  }
}

async function main() {
  const server = new ParseServer({
    databaseURI: process.env.DATABASE_URI || 'postgres://fastfollow:fastfollow@localhost:5432/fastfollow',
    appId: 'fastfollow',
    clientKey: 'fastfollow-client-key',
    masterKey: process.env.MASTER_KEY || 'fastfollow-master-key',
    serverURL: `${BASE}/parse`,
    cloud: `${__dirname}/cloud/main.js`,
    filesAdapter: new FileSystemAdapter({ filesSubDirectory: 'files' }),
  });
  await server.start();

  const app = express();
  app.use('/parse', server.app);
  app.use(instagram.router);
  app.get('/FastFollowInsta/Photo.png', (req, res) => res.sendFile(`${__dirname}/picture.png`));
  await new Promise((resolve) => http.createServer(app).listen(PORT, 'localhost', resolve));
  await seed();
  console.log(`backend ready on ${BASE}`);
}

main().catch((e) => {
  console.error(e);
  process.exit(1);
});
